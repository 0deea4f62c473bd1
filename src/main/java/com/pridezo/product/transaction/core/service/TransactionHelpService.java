/*
 * Declares helper operations whose names combine a PayTradeInfo step with detail-record steps.
 * Each takes a PayTradeInfo, or builds one from a TradeForm and a TradeBehaviorParseRet, together
 * with a single PayTradeDetailInfo, a list of them or an scn string. Several return the resulting
 * PayTradeInfo.
 */
package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.form.TradeBehaviorParseRet;
import com.pridezo.product.transaction.core.model.form.TradeForm;

import java.util.List;

public interface TransactionHelpService {
    /**
     * Creates and returns the PayTradeInfo from the traceNum, form, parse result and one detail.
     * The tradeNumber is supplied by the caller, not produced here.
     */
    PayTradeInfo addPtiAndPtdiByAsynchroTrade(String traceNum, TradeForm tradeForm, TradeBehaviorParseRet tradeBehaviorParseRet,
                                              PayTradeDetailInfo ptdi, String tradeNumber) throws Exception;

    void updatePtiStsAndDeletePtdiByAsynchroTrade(PayTradeInfo payTradeInfo, String scn) throws Exception;

    PayTradeInfo updatePtiStsChlAndAddPtdiByAsynchroTrade(PayTradeInfo payTradeInfo, PayTradeDetailInfo ptdi) throws Exception;

    /**
     * Takes both a list of details and a single detail, plus the PayTradeInfo, and returns a
     * PayTradeInfo.
     */
    PayTradeInfo updatePtiStsChlAndDeletePtdiListAndAddPtdiByAsynchroTrade(PayTradeInfo payTradeInfo, List<PayTradeDetailInfo> ptdil, PayTradeDetailInfo ptdi) throws Exception;

    void updatePtiStsAndDeletePtdiListByAsynchroTrade(PayTradeInfo payTradeInfo, List<PayTradeDetailInfo> ptdil) throws Exception;

    PayTradeInfo updatePtiStsChlAndDeletePtdiAndAddPtdiByAsynchroTrade(PayTradeInfo payTradeInfo, String scn, PayTradeDetailInfo ptdi) throws Exception;

    void updatePtiStsAndPtdiRcn(PayTradeInfo payTradeInfo, PayTradeDetailInfo ptdi) throws Exception;

    PayTradeInfo addPtiAndBatchAddPtdi(String traceNum, TradeForm tradeForm, TradeBehaviorParseRet tradeBehaviorParseRet, List<PayTradeDetailInfo> payTradeDetailInfoList, String tradeNumber) throws Exception;

    /**
     * This is the only method here that takes the detail list, the scn string and a traceNum
     * together.
     */
    void updatePtiStsAndDeletePtdiAndRollBack(PayTradeInfo payTradeInfo, List<PayTradeDetailInfo> ptdil, String scn, String traceNum) throws Exception;

    void updatePtiStsAndBatchAddPtdi(PayTradeInfo payTradeInfo, List<PayTradeDetailInfo> pdtiList) throws Exception;

}

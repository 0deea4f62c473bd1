/*
 * Declares the operations on PayTradeInfo records: creating one from a TradeBehaviorParseRet and a
 * TradeForm, finding one by merchant order number or trade number, updating it, and listing
 * records by invalid time and status for timed closing.
 */
package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.TimingCloseTradeParam;
import com.pridezo.product.transaction.core.model.form.TradeBehaviorParseRet;
import com.pridezo.product.transaction.core.model.form.TradeForm;

import java.util.List;

public interface PayTradeInfoService {
    /**
     * Receives the state and failReason as plain strings and hands back a PayTradeInfo.
     */
    PayTradeInfo addPayTradeInfo(TradeBehaviorParseRet parseRet, TradeForm dto, String state, String failReason) throws Exception;

    PayTradeInfo getPayTradeInfoByMercOrderNumber(String traceNum, String mercOrderNumber) throws Exception;

    void updateByTradeNumber(PayTradeInfo payTradeInfo) throws Exception;

    void updatePtiPayAndTradeSts(PayTradeInfo payTradeInfo) throws Exception;

    void updatePtiTradeSts(PayTradeInfo payTradeInfo) throws Exception;

    void updatePtiPayChlAndTradeSts(PayTradeInfo payTradeInfo) throws Exception;

    PayTradeInfo getPtiByTradeNumber(String traceNum, String tradeNumber) throws Exception;

    void updateRefundAmtByTradeNumber(PayTradeInfo payTradeInfo) throws Exception;

    List<PayTradeInfo> getPayTradeInfoByTradeNumber(PayTradeInfo payTradeInfo);

    /**
     * Takes a TimingCloseTradeParam and returns a list. Like getPayTradeInfoByTradeNumber, it
     * declares no checked exception.
     */
    List<PayTradeInfo> queryTradeByInvalidTimeAndStatus(TimingCloseTradeParam timingCloseTradeParam);
}

/*
 * Declares persistence operations for PayTradeInfo: adding, listing by merchant order number or
 * trade number, and several status, channel or refund-amount updates that return an int.
 */
package com.pridezo.product.transaction.core.dao;

import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.TimingCloseTradeParam;

import java.util.List;

public interface PayTradeInfoDao {

    int addPayTradeInfo(PayTradeInfo payTradeInfo);

    List<PayTradeInfo> getPayTradeInfoByMercOrderNumber(PayTradeInfo payTradeInfo);

    List<PayTradeInfo> queryRefundInfo(PayTradeInfo payTradeInfo);

    int updateByTradeNumber(PayTradeInfo payTradeInfo);

	List<PayTradeInfo> getPayTradeInfoByTradeNumber(PayTradeInfo info);

	int updatePtiPayAndTradeSts(PayTradeInfo pti);

	int updatePtiTradeSts(PayTradeInfo pti);

	int updatePtiPayChlAndTradeSts(PayTradeInfo newPti);

    /**
     * Takes a TimingCloseTradeParam rather than a PayTradeInfo, so its selection criteria come
     * from that separate parameter type.
     */
    List<PayTradeInfo> queryTradeByInvalidTimeAndStatus(TimingCloseTradeParam timingCloseTradeParam);

	List<PayTradeInfo> getPtiByTradeNumber(PayTradeInfo pti);

	int updateRefundAmtByTradeNumber(PayTradeInfo payTradeInfo);
}

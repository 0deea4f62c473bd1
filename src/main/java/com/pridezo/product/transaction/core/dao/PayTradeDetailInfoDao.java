/*
 * Declares persistence operations for PayTradeDetailInfo rows: adding, listing by trade number or
 * send-channel number, and updating or deleting by those keys.
 */
package com.pridezo.product.transaction.core.dao;

import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;

import java.util.List;

public interface PayTradeDetailInfoDao {


    int addPayTradeDetailInfo(PayTradeDetailInfo info);

    List<PayTradeDetailInfo> getPayTradeDetailInfoByTradeNumber(
            PayTradeDetailInfo payTradeDetailInfo);

    List<PayTradeDetailInfo> getPayTradeDetailInfoBySendChannelNumber(
            PayTradeDetailInfo payTradeDetailInfo);

    /**
     * Unlike its sibling methods, this takes a bare trade number string rather than a
     * PayTradeDetailInfo.
     */
    int updateByTradeNumber(String tradeNumber);

    int deletePtdiByScn(PayTradeDetailInfo ptdi);

	List<PayTradeDetailInfo> getSyschroPtdiByTradeNum(PayTradeDetailInfo info);

	int updateTradeNoByScn(PayTradeDetailInfo newPtd);

	int delByTradeNum(PayTradeDetailInfo info);
}

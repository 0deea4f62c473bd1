/*
 * Declares the operations on PayTradeDetailInfo records: single and batch inserts, lookups keyed
 * by trade number, trace number or send channel number, updates, and single, batch and
 * trade-number deletes. Behaviour lives in the implementing class, since only signatures appear
 * here.
 */
package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;

import java.util.List;

public interface PayTradeDetailInfoService {
    void addPayTradeDetailInfo(PayTradeDetailInfo payTradeDetailInfo) throws Exception;

    List<PayTradeDetailInfo> getByTradeNum(PayTradeDetailInfo payTradeDetailInfo) throws Exception;

    PayTradeDetailInfo getThirdPtdiByTradeNum(String traceNum, String tradeNum) throws Exception;

    void deletePtdiByScn(String tradeNum) throws Exception;

    /**
     * The batch insert takes a separate ranNum string alongside the list.
     */
    void batchAddPtdi(List<PayTradeDetailInfo> payTradeDetailInfoList, String ranNum) throws Exception;

    void batchDeletePtdi(List<String> traceNumList) throws Exception;

    List<PayTradeDetailInfo> getSyschroPtdiByTradeNum(String tradeNumber);

    void updateTradeNoByScn(PayTradeDetailInfo thirdPtdiOld) throws Exception;

    /**
     * Returns an int, unlike the other update method here, which is void.
     */
    int updateByTradeNumber(String payTradeInfoId);

    int delByTradeNum(PayTradeDetailInfo payTradeDetailInfo) throws Exception;

    List<PayTradeDetailInfo> getPayTradeDetailInfoByTradeNumber(PayTradeDetailInfo payTradeDetailInfo);

    List<PayTradeDetailInfo> getPayTradeDetailInfoBySendChannelNumber(PayTradeDetailInfo payTradeDetailInfo);
}

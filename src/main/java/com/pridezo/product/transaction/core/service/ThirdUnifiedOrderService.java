package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.TradeForm;

public interface ThirdUnifiedOrderService {

    /**
     * 向第三方发起统一下单申请
     *
     * @param trade            Param
     * @param tradeNumber 完整订单号
     * @param payType     支付方式
     * @param readerIp             ip
     * @return String
     * @throws Exception Param
     */
    String unifiedOrder(TradeForm trade, String tradeNumber, String payType, String readerIp) throws Exception;
}

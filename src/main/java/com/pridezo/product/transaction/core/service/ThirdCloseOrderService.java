package com.pridezo.product.transaction.core.service;

public interface ThirdCloseOrderService {
    /**
     * 向第三方发起关闭订单申请
     *
     * @param outTradeNo  支付渠道订单号
     * @param readerIp              ip
     * @return String
     * @throws Exception Param
     */
    String closeOrder(String outTradeNo, String readerIp) throws Exception;
}

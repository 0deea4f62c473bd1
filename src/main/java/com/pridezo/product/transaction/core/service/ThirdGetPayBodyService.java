package com.pridezo.product.transaction.core.service;

public interface ThirdGetPayBodyService {
    /**
     * 获取sdk或body
     *
     * @param totalAmount 支付渠道订单金额
     * @param tradeNumber 完整订单号
     * @param payType     支付方式
     * @param readerIp             ip
     * @return String
     * @throws Exception Param
     */
    String getThdSdk(String totalAmount, String tradeNumber, String payType, String readerIp) throws Exception;
}

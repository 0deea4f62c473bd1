package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.CloseOrderForm;

import java.util.Map;

public interface CloseOrderService {
    /**
     * 关闭订单
     *
     * @param mercCode 商户编码
     * @param param   请求参数封装
     * @param sign 请求签名
     * @return Map<String, String>
     * @throws Exception Param
     */
    Map<String, String> closeOrder(String mercCode, CloseOrderForm param, String sign) throws Exception;

    /**
     * 定时关闭交易所有订单
     *
     * @throws Exception Param
     */
    void timingCloseTrade() throws Exception;
}

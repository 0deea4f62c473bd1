package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.PayResult;

public interface VirtualAccountService {
    /**
     * 余额消费接口
     *
     * @param tradeCode      商户交易编码
     * @param tradeName      商户交易名称
     * @param sourceAccCode1 用户账户号
     * @param tranAmount     交易金额
     * @param traceNumber    平台流水号
     * @return PayResult
     * @throws Exception Param
     */
    PayResult balanceConsume(String tradeCode, String tradeName, String sourceAccCode1, String tranAmount, String traceNumber) throws Exception;

    /**
     * 余额退款接口
     *
     * @param payTradeInfoId 平台收款流水id
     * @return PayResult
     * @throws Exception Param
     */
    PayResult balanceConsumeRefund(String payTradeInfoId) throws Exception;
}

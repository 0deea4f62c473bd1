package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.PayResult;

import java.math.BigDecimal;

public interface CouponService {

    /**
     * 调用券接口
     *
     * @param activityNum 活动编码
     * @param activityDesc 活动描述
     * @param activityType 活动类型
     * @param accountNum 用户账户号
     * @param tradeAmt 金额
     * @param traceNum 流水号
     * @return PayResult
     * @throws Exception Param
     */
    PayResult use(String activityNum, String activityDesc, String activityType, String accountNum, BigDecimal tradeAmt, String traceNum) throws Exception;

    /**
     * 券回补接口
     *
     * @param traceNum traceNum
     * @return PayResult
     * @throws Exception Param
     */
    PayResult undo(String traceNum) throws Exception;
}

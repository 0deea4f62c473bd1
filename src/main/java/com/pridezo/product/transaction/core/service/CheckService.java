package com.pridezo.product.transaction.core.service;

public interface CheckService {

    /**
     * 检查模型参数DTO,基于注解
     *
     * @param paramObj DTO模型参数
     * @throws Exception Param
     */
    void checkParamBaseOnAnnotation(Object paramObj) throws Exception;

    /**
     * 检查金额
     *
     * @param amounts 各类型金额
     * @throws Exception Param
     */
    void checkAmount(String... amounts) throws Exception;

    /**
     * 检查OtherAmt
     *
     * @param otherAmtStr otherAmtStr
     * @throws Exception Param
     */
    void checkOtherAmt(String otherAmtStr) throws Exception;

    /**
     * 检查AttachAmt
     *
     * @param attachAmtStr attachAmtStr
     * @throws Exception Param
     */
    void checkAttachAmt(String attachAmtStr) throws Exception;

    /**
     * 校验第三方渠道
     *
     * @param tradeChannel 第三方支付渠道
     * @throws Exception
     */
    void checkTradeChannel(String tradeChannel) throws Exception;

    /**
     * 校验交易模式
     *
     * @param tradeMode 交易模式
     * @throws Exception
     */
    void checkTradeMode(String tradeMode) throws Exception;

    /**
     * 校验支付类型
     *
     * @param payType 支付类型
     * @throws Exception
     */
    void checkPayType(String payType) throws Exception;

    /**
     * 校验终端类型
     *
     * @param clientType 终端类型
     * @throws Exception
     */
    void checkClientType(String clientType) throws Exception;

    /**
     * 校验时间格式
     *
     * @param timeStr 时间格式字符串
     * @throws Exception
     */
    void checkTimeFormat(String timeStr) throws Exception;
}

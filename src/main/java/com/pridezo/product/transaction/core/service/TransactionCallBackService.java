/*
 * Declares one callback taking reader IP, return type and raw parameter string, returning a
 * String.
 */
package com.pridezo.product.transaction.core.service;

public interface TransactionCallBackService {
    /**
     * @category 支付回调接口-异步通知(平台收款)
     * @param paramMap
     */
    public String payCallBack(String readerIp, String returnType, String paramMap) throws Exception;

}

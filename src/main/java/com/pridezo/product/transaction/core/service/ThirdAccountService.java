package com.pridezo.product.transaction.core.service;

public interface ThirdAccountService {
    /**
     * 第三方账务查询接口
     *
     * @param account  账务信息
     * @param authCode 授权码
     * @param serialNumber 对账流水号
     * @return String
     * @throws Exception Param
     */
    String account(String account, String authCode, String serialNumber) throws Exception;
}

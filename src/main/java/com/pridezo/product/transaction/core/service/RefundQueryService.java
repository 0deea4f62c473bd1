package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.RefundQueryForm;

import java.util.Map;

public interface RefundQueryService {

    /**
     * 退款查询接口
     * @param mercCode 商户编码
     * @param param   请求参数封装
     * @return Map<String, String>
     * @throws Exception Param
     */
    Map<String, String> queryRefund(String mercCode, RefundQueryForm param) throws Exception;
}

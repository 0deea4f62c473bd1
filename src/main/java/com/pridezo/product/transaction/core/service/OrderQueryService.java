package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.OrderQueryForm;

import java.util.Map;

public interface OrderQueryService {

    /**
     * 订单查询接口
     * @param mercCode 商户编码
     * @param param   请求参数封装
     * @return Map<String, String>
     * @throws Exception Param
     */
    Map<String, String> queryOrder(String mercCode, OrderQueryForm param) throws Exception;
}

package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.ThirdQryOrderResult;

public interface ThirdQueryOrderService {

    /**
     * 查询第三方支付交易状态
     *

     * @param tradeNumber 完整订单号
     * @param readerIp             ip
     * @return ThirdQryOrderResult
     * @throws Exception Param
     */
    ThirdQryOrderResult queryOrder(String tradeNumber,String readerIp) throws Exception;
}

package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.ThirdQryRefundResult;

public interface ThirdQueryRefundService {

    /**
     * 查询第三方渠道退款
     *
     * @param queryNumber  退款响应流水号
     * @param queryType    退款查询类型
     * @param readerIp              ip
     * @return ThirdQryRefundResult
     * @throws Exception Param
     */
    ThirdQryRefundResult queryRefund(String queryNumber, String queryType, String readerIp) throws Exception;
}

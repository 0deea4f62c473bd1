package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.ApplyRefundForm;
import com.pridezo.product.transaction.core.model.form.ThirdApplyRefundResult;

public interface ThirdApplyRefundService {
    /**
     * 向第三方发起退款申请
     *
     * @param param refundForm
     * @return ThirdApplyRefundResult
     * @throws Exception Param
     */
    ThirdApplyRefundResult applyRefund(ApplyRefundForm param, String readerIp) throws Exception;
}

/*
 * Declares the operations on RefundTradeInfo records: lookup by merchantRefundNumber, creation
 * from a refund request, and success or failure status updates by refund number.
 */
package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.RefundTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.form.RefundForm;

import java.math.BigDecimal;
import java.util.List;

public interface RefundTradeInfoService {
    List<RefundTradeInfo> getRtiByMrn(String merchantRefundNumber) throws Exception;

    /**
     * The caller passes the coupon, balance, third and total refund amounts separately; nothing in
     * the signature ties the total to the parts.
     */
    RefundTradeInfo addRti(RefundForm param, PayTradeInfo payTradeInfo, ChargeStatus chargeStatus, String detailCode, String detailDesc, BigDecimal couponRefundAmt, BigDecimal balanceRefundAmt, BigDecimal thirdRefundAmt, BigDecimal refundTotalAmt) throws Exception;

    void updateRefundStsSuccessByRefundNumber(String refundNumber) throws Exception;

    void updateRefundStsFailByRefundNumber(String refundNumber) throws Exception;
}

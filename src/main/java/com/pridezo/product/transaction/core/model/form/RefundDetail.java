/*
 * Represents one refund entry in a refund query answer. It pairs the refund number with the
 * merchant's refund number and carries the amount, fee, accounting date and status. It is the
 * element type of the refund_detail list in ThirdQryRefundResult, so Gson builds one instance per
 * array element using the snake_case keys below. All values stay strings, including amount and
 * fee, which keeps the exact response text without floating-point conversion.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

/**
 * 退款记录明细
 */
public class RefundDetail {
	
	/**
	 * 退款单号
	 */
	@SerializedName(value = "refund_no")
    private String refundNo;
	/**
	 * 商户退款单号
	 */
	@SerializedName(value = "merc_refund_no")
    private String mercRefundNo;
	/**
	 * 退款金额
	 */
	@SerializedName(value = "refund_amount")
    private String refundAmount;
	/**
	 * 退款手续费
	 */
	@SerializedName(value = "refund_fee")
    private String refundFee;
	/**
	 * 退款入账时间
	 */
	@SerializedName(value = "refund_account_date")
    private String refundAccountDate;
	/**
	 * 退款状态
	 */
	@SerializedName(value = "refund_status")
    private String refundStatus;

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public String getMercRefundNo() {
        return mercRefundNo;
    }

    public void setMercRefundNo(String mercRefundNo) {
        this.mercRefundNo = mercRefundNo;
    }

    /**
     * Unlike the double totals in ThirdQryRefundResult, this amount is text, so each entry must be
     * parsed before entries can be summed or compared with those totals.
     */
    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundFee() {
        return refundFee;
    }

    public void setRefundFee(String refundFee) {
        this.refundFee = refundFee;
    }

    public String getRefundAccountDate() {
        return refundAccountDate;
    }

    public void setRefundAccountDate(String refundAccountDate) {
        this.refundAccountDate = refundAccountDate;
    }

    /**
     * Status is the raw string from the response; this class neither lists nor checks its allowed
     * values.
     */
    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * StringBuilder.append writes the text null for any unset field, so the output keeps the same
     * shape whatever is missing.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RefundDetail [refundNo=");
        sb.append(refundNo);
        sb.append(", mercRefundNo=");
        sb.append(mercRefundNo);
        sb.append(", refundAmount=");
        sb.append(refundAmount);
        sb.append(", refundFee=");
        sb.append(refundFee);
        sb.append(", refundAccountDate=");
        sb.append(refundAccountDate);
        sb.append(", refundStatus=");
        sb.append(refundStatus);
        sb.append("]");
        return sb.toString();
    }

}

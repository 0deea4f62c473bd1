/*
 * Carries a short refund summary: refund number, merchant refund number, amount, fee, accounting
 * date and status. Gson SerializedName maps each field to a snake_case JSON key, so JSON holding
 * refund_amt fills refundAmount. The class is Serializable with a fixed serialVersionUID, and
 * toString wraps the string fields in single quotes.
 */
package com.pridezo.product.transaction.core.model.dto;

import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class RefundInfoSimple implements Serializable {

    /**
     * Gson maps by the annotated key, not the Java name. Renaming the field keeps the JSON
     * unchanged, but changing refund_no changes what is read and written.
     */
    @SerializedName("refund_no")
    private String refundTradeNumber;

    @SerializedName("merc_refund_no")
    private String mercRefundNo;

    @SerializedName("refund_amt")
    private BigDecimal refundAmount;

    @SerializedName("refund_fee")
    private BigDecimal refundFeeAmount;

    @SerializedName("refund_account_date")
    private String refundAccountDate;

    /**
     * Gson reads refund_status by matching enum constant names, or the constants' own
     * SerializedName values. A value that matches no constant reads as null rather than throwing.
     */
    @SerializedName("refund_status")
    private ChargeStatus refundStatus;

    /**
     * Static, so Gson leaves it out of JSON by default. Java serialization uses it only as the
     * class version check.
     */
    private static final long serialVersionUID = 1L;

    public String getRefundTradeNumber() {
        return refundTradeNumber;
    }

    public void setRefundTradeNumber(String refundTradeNumber) {
        this.refundTradeNumber = refundTradeNumber;
    }

    public String getMercRefundNo() {
        return mercRefundNo;
    }

    public void setMercRefundNo(String mercRefundNo) {
        this.mercRefundNo = mercRefundNo;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public BigDecimal getRefundFeeAmount() {
        return refundFeeAmount;
    }

    public void setRefundFeeAmount(BigDecimal refundFeeAmount) {
        this.refundFeeAmount = refundFeeAmount;
    }

    public String getRefundAccountDate() {
        return refundAccountDate;
    }

    public void setRefundAccountDate(String refundAccountDate) {
        this.refundAccountDate = refundAccountDate;
    }

    public ChargeStatus getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(ChargeStatus refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * Static, so it is not an instance property, and Gson reads fields rather than getters. JSON
     * output is the same either way.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // String fields are quoted and amounts and status are not. A null string prints inside the
        // quotes, for example refundTradeNumber='null'.
        final StringBuilder sb = new StringBuilder("RefundInfoSimple{");
        sb.append("refundTradeNumber='").append(refundTradeNumber).append('\'');
        sb.append(", mercRefundNo='").append(mercRefundNo).append('\'');
        sb.append(", refundAmount=").append(refundAmount);
        sb.append(", refundFeeAmount=").append(refundFeeAmount);
        sb.append(", refundAccountDate='").append(refundAccountDate).append('\'');
        sb.append(", refundStatus=").append(refundStatus);
        sb.append('}');
        return sb.toString();
    }


}

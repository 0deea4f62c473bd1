/*
 * Holds the answer to a refund query for one trade: trade and merchant order numbers, trade amount
 * and currency, refund count, running refund totals, the refund channel and a list of per-refund
 * entries. Gson fills it from the snake_case keys in each @SerializedName and builds one
 * RefundDetail for each element of the refund_detail array. The totals here are primitive doubles,
 * while the amounts in RefundDetail stay strings, so the two cannot be compared without parsing.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 退款查询结果
 */
public class ThirdQryRefundResult {
    /**
     * 交易号
     */
    @SerializedName(value = "trade_no")
    private String tradeNo;

    /**
     * 商户订单号
     */
    @SerializedName(value = "merc_order_no")
    private String mercOrderNo;

    /**
     * 交易金额
     */
    @SerializedName(value = "trade_amt")
    private double tradeAmount;

    /**
     * 币种
     */
    @SerializedName(value = "currency")
    private String currency;

    /**
     * 退款次数
     */
    @SerializedName(value = "refund_count")
    private String refundCount;

    /**
     * 累计退款总金额
     */
    @SerializedName(value = "refund_total_amount")
    private double refundTotalAmount;

    /**
     * 累计退款手续费
     */
    @SerializedName(value = "refund_total_fee")
    private double refundTotalFee;

    /**
     * 退款渠道
     */
    @SerializedName(value = "refund_channel")
    private String refundChannel;

    /**
     * 退款明细
     */
    @SerializedName(value = "refund_detail")
    private List<RefundDetail> refundDetails;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getMercOrderNo() {
        return mercOrderNo;
    }

    public void setMercOrderNo(String mercOrderNo) {
        this.mercOrderNo = mercOrderNo;
    }

    /**
     * A primitive double: when trade_amt is missing or null in the JSON the value stays 0.0, which
     * cannot be told apart from a real zero.
     */
    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The count is text, not a number, so it has to be parsed before any arithmetic, and it is
     * null when the key is absent.
     */
    public String getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(String refundCount) {
        this.refundCount = refundCount;
    }

    /**
     * Binary floating point is inexact for decimal money, so 0.1 + 0.2 gives 0.30000000000000004;
     * a comparison against summed RefundDetail amounts has to round first.
     */
    public double getRefundTotalAmount() {
        return refundTotalAmount;
    }

    public void setRefundTotalAmount(double refundTotalAmount) {
        this.refundTotalAmount = refundTotalAmount;
    }

    public double getRefundTotalFee() {
        return refundTotalFee;
    }

    public void setRefundTotalFee(double refundTotalFee) {
        this.refundTotalFee = refundTotalFee;
    }

    public String getRefundChannel() {
        return refundChannel;
    }

    public void setRefundChannel(String refundChannel) {
        this.refundChannel = refundChannel;
    }

    /**
     * Null rather than an empty list when refund_detail is absent from the JSON.
     */
    public List<RefundDetail> getRefundDetails() {
        return refundDetails;
    }

    public void setRefundDetails(List<RefundDetail> refundDetails) {
        this.refundDetails = refundDetails;
    }

    /**
     * refundDetails prints through List.toString, which calls RefundDetail.toString for each
     * element.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QueryRefundRet [tradeNo=");
        sb.append(tradeNo);
        sb.append(", mercOrderNo=");
        sb.append(mercOrderNo);
        sb.append(", tradeAmount=");
        sb.append(tradeAmount);
        sb.append(", currency=");
        sb.append(currency);
        sb.append(", refundCount=");
        sb.append(refundCount);
        sb.append(", refundTotalAmount=");
        sb.append(refundTotalAmount);
        sb.append(", refundTotalFee=");
        sb.append(refundTotalFee);
        sb.append(", refundChannel=");
        sb.append(refundChannel);
        sb.append(", refundDetails=");
        sb.append(refundDetails);
        sb.append("]");
        return sb.toString();
    }

}

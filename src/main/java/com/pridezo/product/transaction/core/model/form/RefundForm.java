/*
 * Models an incoming refund request: merchant id, salt and signature, request time, trade and
 * merchant refund numbers, refund, channel and fee amounts, currency, payer and receiver. It also
 * has an optional notify address, other-amount text and attach note. Gson maps each field to the
 * JSON key in its @SerializedName. A bean validator rejects the object when any of the twelve
 * @NotBlank fields is null, empty or whitespace-only. notifyUrl, otherAmt and attach carry no such
 * constraint. The class computes nothing, so all of its rules come from these annotations.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 退款信息
 */
public class RefundForm {
	/**
	 * 商户号
	 */
	@NotBlank
	@SerializedName(value = "merc_id")
	private String mercId;
	
	/**
	 * salt
	 */
	@NotBlank
	@SerializedName(value = "salt")
	private String salt;
	
	/**
	 * 签名
	 */
	@NotBlank
	@SerializedName(value = "signature")
	private String signature;
	
	/**
	 * 请求时间
	 */
	@NotBlank
	@SerializedName(value = "req_time")
	private String reqTime;
	
	/**
	 * 交易号
	 */
	@NotBlank
	@SerializedName(value = "td_no")
	private String tradeNo;
	
	/**
	 * 商户退款号
	 */
	@NotBlank
	@SerializedName(value = "merc_refund_no")
	private String mercRefundNo;
	
	/**
	 * 退款金额
	 */
	@NotBlank
	@SerializedName(value = "refund_amt")
	private String refundAmt;
	
	/**
	 * 付款方
	 */
	@NotBlank
	@SerializedName(value = "payer_no")
	private String payerNo;
	
	/**
	 * 付款渠道金额
	 */
	@NotBlank
	@SerializedName(value = "channel_amt")
	private String channelAmt;
	
	/**
	 * 通道手续费
	 */
	@NotBlank
	@SerializedName(value = "fee_amt")
	private String feeAmt;
	
	/**
	 * 币种
	 */
	@NotBlank
	@SerializedName(value = "currency")
	private String currency;
	
	/**
	 * 收款方
	 */
	@NotBlank
	@SerializedName(value = "receiver_no")
	private String receiverNo;
	
	/**
	 * 回调地址
	 */
	@SerializedName(value = "server_notify_url")
	private String notifyUrl;
	
	/**
	 * 其他资金流向
	 */
	@SerializedName(value = "other_amt")
	private String otherAmt;
	
	/**
	 * 说明信息
	 */
	private String attach;
	
	
	public String getPayerNo() {
		return payerNo;
	}

	public void setPayerNo(String payerNo) {
		this.payerNo = payerNo;
	}

	public String getMercId() {
		return mercId;
	}

	public void setMercId(String mercId) {
		this.mercId = mercId;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getReqTime() {
		return reqTime;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	/**
	 * The Java name is tradeNo but the JSON key is td_no, the same key CloseOrderForm uses, while
	 * RefundQueryForm and ThirdQryRefundResult use trade_no.
	 */
	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getMercRefundNo() {
		return mercRefundNo;
	}

	public void setMercRefundNo(String mercRefundNo) {
		this.mercRefundNo = mercRefundNo;
	}

	/**
	 * The refund, channel and fee amounts all arrive as strings; nothing here parses them or
	 * checks that they add up.
	 */
	public String getRefundAmt() {
		return refundAmt;
	}

	public void setRefundAmt(String refundAmt) {
		this.refundAmt = refundAmt;
	}

	public String getChannelAmt() {
		return channelAmt;
	}

	public void setChannelAmt(String channelAmt) {
		this.channelAmt = channelAmt;
	}

	public String getFeeAmt() {
		return feeAmt;
	}

	public void setFeeAmt(String feeAmt) {
		this.feeAmt = feeAmt;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getReceiverNo() {
		return receiverNo;
	}

	public void setReceiverNo(String receiverNo) {
		this.receiverNo = receiverNo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getOtherAmt() {
		return otherAmt;
	}

	public void setOtherAmt(String otherAmt) {
		this.otherAmt = otherAmt;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	/**
	 * Prints the fields from mercId through otherAmt in declaration order, salt and signature
	 * included, with null for any unset value.
	 */
	@Override
	public String toString() {
		return "RefundForm [mercId=" + mercId + ", salt=" + salt + ", signature=" + signature + ", reqTime=" + reqTime
				+ ", tradeNo=" + tradeNo + ", mercRefundNo=" + mercRefundNo + ", refundAmt=" + refundAmt + ", payerNo="
				+ payerNo + ", channelAmt=" + channelAmt + ", feeAmt=" + feeAmt + ", currency=" + currency
				+ ", receiverNo=" + receiverNo + ", notifyUrl=" + notifyUrl + ", otherAmt=" + otherAmt + "]";
	}

}

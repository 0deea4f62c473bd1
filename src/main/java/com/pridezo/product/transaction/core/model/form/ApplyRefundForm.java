/*
 * Holds one refund application's values as plain strings: merchant and trade identifiers, the
 * request time, the split of amounts (settlement, channel, fee and other), the currency, the
 * receiver and an asynchronous notify address. Unlike the other forms in this package, it has no
 * @SerializedName or validation annotations. Nothing in the class enforces required fields, and
 * any JSON mapping uses the Java field names unless the serializer applies its own naming policy.
 * Callers fill it through setters and read it back through getters.
 */
package com.pridezo.product.transaction.core.model.form;

/**
 * 申请退款信息
 */
public class ApplyRefundForm {
	/**
	 * 商户id
	 */
	private String mercId;
	/**
	 * 请求时间
	 */
	private String reqTime;
	/**
	 * 交易号
	 */
	private String tradeNo;
	/**
	 * 商户退款号
	 */
	private String mercRefundNo;
	/**
	 * 卖家应收款项
	 */
	private String settleAmt;
	/**
	 * 渠道实收款项
	 */
	private String channelAmt;
	/**
	 * 手续费
	 */
	private String feeAmt;
	/**
	 * 原交易币种
	 */	
	private String currency;
	/**
	 * 收款方
	 */
	private String receiverNo;
	/**
	 * 服务器异步通知地址
	 */
	private String notifyUrl;
	/**
	 * 其他资金消费
	 */
	private String otherAmt;
	
	/**
	 * Amounts are kept as strings, so no parsing, rounding or range check happens here; a value
	 * such as "12.50" stays exactly as the caller set it.
	 */
	public String getSettleAmt() {
		return settleAmt;
	}

	public void setSettleAmt(String settleAmt) {
		this.settleAmt = settleAmt;
	}

	public String getMercId() {
		return mercId;
	}
	public void setMercId(String mercId) {
		this.mercId = mercId;
	}
	public String getReqTime() {
		return reqTime;
	}
	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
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
	/**
	 * Joins all eleven fields in declaration order; string concatenation prints an unset field as
	 * the text null instead of throwing.
	 */
	@Override
	public String toString() {
		return "ApplyRefundForm [mercId=" + mercId + ", reqTime=" + reqTime
				+ ", tradeNo=" + tradeNo + ", mercRefundNo=" + mercRefundNo
				+ ", settleAmt=" + settleAmt + ", channelAmt=" + channelAmt
				+ ", feeAmt=" + feeAmt + ", currency=" + currency
				+ ", receiverNo=" + receiverNo + ", notifyUrl=" + notifyUrl
				+ ", otherAmt=" + otherAmt + "]";
	}
	
}

/*
 * Pay order request: the common merchant fields plus order number, description and detail, attach
 * text, several amounts, currency, channel, pay type, trade mode, client type, expiry, receiver
 * and payer numbers, consume type, business code and two notify URLs. Gson fills it from
 * snake_case keys, required fields carry @NotBlank, and toString prints the fields.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 支付下单
 */
public class TradeForm extends BaseForm {

	/**
	 * In PayTest, resending an identical form is refused once its trade is paid (000118) or closed
	 * (000119), and a form without merc_order_no gets 000501.
	 */
	@NotBlank
	@SerializedName(value = "merc_order_no")
	private String mercOrderNo;

	@SerializedName(value = "trade_desc")
	private String tradeDesc;

	@SerializedName(value = "trade_detail")
	private String tradeDetail;

	@SerializedName(value = "attach")
	private String attach;

	/**
	 * Amounts are kept as the text that was sent, and nothing here parses them, so the code
	 * reading the form rejects bad values: in PayTest channel_amt -1.00 gives 000502, order_amt
	 * 10.001 gives 000503, and trade_amt ten gives 000504.
	 */
	@NotBlank
	@SerializedName(value = "order_amt")
	private String orderAmt;

	@NotBlank
	@SerializedName(value = "trade_amt")
	private String tradeAmt;

	/**
	 * channelAmt is optional. PayTest sets it to null together with trade_channel for a trade paid
	 * only from balance and coupon, and a value of 0.00 is refused with 000132.
	 */
	@SerializedName(value = "channel_amt")
	private String channelAmt;

	@SerializedName(value = "fee_amt")
	private String feeAmt;

	/**
	 * otherAmt is a JSON string that carries its own signature. PayTest builds it from balance,
	 * coupon and coupon id; changing an amount after signing gives 000505, and a correctly signed
	 * activity_amt gives 000510.
	 */
	@SerializedName(value = "other_amt")
	private String otherAmt;

	/**
	 * attachAmt is also a JSON string; PayTest puts attach_voucher_amt and attach_voucher_id in
	 * it.
	 */
	@SerializedName(value = "attach_amt")
	private String attachAmt;

	@SerializedName(value = "currency")
	private String currency;

	@SerializedName(value = "trade_channel")
	private String tradeChannel;

	@NotBlank
	@SerializedName(value = "pay_type")
	private String payType;

	@NotBlank
	@SerializedName(value = "trade_mode")
	private String tradeMode;

	@NotBlank
	@SerializedName(value = "client_type")
	private String clientType;

	/**
	 * OrderTest writes timeExpire as yyyyMMddHHmmss, and the timed close command closes a trade
	 * that is still unpaid once this time has passed.
	 */
	@SerializedName(value = "time_expire")
	private String timeExpire;

	@SerializedName(value = "receive_no")
	private String receiveNo;

	@SerializedName(value = "payer_no")
	private String payerNo;

	@SerializedName(value = "consume_type")
	private String consumeType;

	@SerializedName(value = "business_code")
	private String businessCode;

	@SerializedName(value = "client_notify_url")
	private String clientNotifyUrl;

	/**
	 * If the server notification sent to this URL fails, OrderTest shows that a retry record is
	 * kept until the retry command delivers it.
	 */
	@SerializedName(value = "server_notify_url")
	private String serverNotifyUrl;

	public String getMercOrderNo() {
		return mercOrderNo;
	}

	public void setMercOrderNo(String mercOrderNo) {
		this.mercOrderNo = mercOrderNo;
	}

	public String getTradeDesc() {
		return tradeDesc;
	}

	public void setTradeDesc(String tradeDesc) {
		this.tradeDesc = tradeDesc;
	}

	public String getTradeDetail() {
		return tradeDetail;
	}

	public void setTradeDetail(String tradeDetail) {
		this.tradeDetail = tradeDetail;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public String getTradeAmt() {
		return tradeAmt;
	}

	public void setTradeAmt(String tradeAmt) {
		this.tradeAmt = tradeAmt;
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

	public String getOtherAmt() {
		return otherAmt;
	}

	public void setOtherAmt(String otherAmt) {
		this.otherAmt = otherAmt;
	}

	public String getAttachAmt() {
		return attachAmt;
	}

	public void setAttachAmt(String attachAmt) {
		this.attachAmt = attachAmt;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getTradeChannel() {
		return tradeChannel;
	}

	public void setTradeChannel(String tradeChannel) {
		this.tradeChannel = tradeChannel;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTradeMode() {
		return tradeMode;
	}

	public void setTradeMode(String tradeMode) {
		this.tradeMode = tradeMode;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getTimeExpire() {
		return timeExpire;
	}

	public void setTimeExpire(String timeExpire) {
		this.timeExpire = timeExpire;
	}

	public String getReceiveNo() {
		return receiveNo;
	}

	public void setReceiveNo(String receiveNo) {
		this.receiveNo = receiveNo;
	}

	public String getPayerNo() {
		return payerNo;
	}

	public void setPayerNo(String payerNo) {
		this.payerNo = payerNo;
	}

	public String getConsumeType() {
		return consumeType;
	}

	public void setConsumeType(String consumeType) {
		this.consumeType = consumeType;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getClientNotifyUrl() {
		return clientNotifyUrl;
	}

	public void setClientNotifyUrl(String clientNotifyUrl) {
		this.clientNotifyUrl = clientNotifyUrl;
	}

	public String getServerNotifyUrl() {
		return serverNotifyUrl;
	}

	public void setServerNotifyUrl(String serverNotifyUrl) {
		this.serverNotifyUrl = serverNotifyUrl;
	}

	/**
	 * mercId is printed through its getter because the field is private to BaseForm; salt,
	 * signature and reqTime are left out.
	 */
	@Override
	public String toString() {
		return "TradeForm{"
				+ "mercId=" + getMercId()
				+ ", mercOrderNo=" + mercOrderNo
				+ ", tradeDesc=" + tradeDesc
				+ ", tradeDetail=" + tradeDetail
				+ ", attach=" + attach
				+ ", orderAmt=" + orderAmt
				+ ", tradeAmt=" + tradeAmt
				+ ", channelAmt=" + channelAmt
				+ ", feeAmt=" + feeAmt
				+ ", otherAmt=" + otherAmt
				+ ", attachAmt=" + attachAmt
				+ ", currency=" + currency
				+ ", tradeChannel=" + tradeChannel
				+ ", payType=" + payType
				+ ", tradeMode=" + tradeMode
				+ ", clientType=" + clientType
				+ ", timeExpire=" + timeExpire
				+ ", receiveNo=" + receiveNo
				+ ", payerNo=" + payerNo
				+ ", consumeType=" + consumeType
				+ ", businessCode=" + businessCode
				+ ", clientNotifyUrl=" + clientNotifyUrl
				+ ", serverNotifyUrl=" + serverNotifyUrl
				+ "}";
	}
}

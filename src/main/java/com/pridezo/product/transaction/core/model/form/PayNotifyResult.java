/*
 * Content of a pay result notification: trade and merchant order numbers, pay type and channel,
 * amount and currency, status, accounting date, pay date and time, and attach text.
 */
package com.pridezo.product.transaction.core.model.form;

import java.math.BigDecimal;

/**
 * 支付结果通知内容
 */
public class PayNotifyResult {

	private String tradeNo;

	private String mchtOdrNo;

	private String payType;

	private String payChannel;

	/**
	 * The amount is a BigDecimal rather than text, so a value such as 10.00 keeps its exact
	 * decimal places with no binary rounding.
	 */
	private BigDecimal tradeAmount;

	private String currency;

	private String tradeStatus;

	private String accountDate;

	private String payDate;

	private String payTime;

	private String attach;

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getMchtOdrNo() {
		return mchtOdrNo;
	}

	public void setMchtOdrNo(String mchtOdrNo) {
		this.mchtOdrNo = mchtOdrNo;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setTradeAmount(BigDecimal tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public String getAccountDate() {
		return accountDate;
	}

	public void setAccountDate(String accountDate) {
		this.accountDate = accountDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}

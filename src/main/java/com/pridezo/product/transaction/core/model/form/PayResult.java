/*
 * Outcome of one pay leg on one channel: code and message, the channel, the send channel number,
 * the trade number and the settle date; toString prints every field.
 */
package com.pridezo.product.transaction.core.model.form;

import com.pridezo.product.transaction.core.model.enumeration.PayChannel;

/**
 * 单个渠道的支付结果，code为000000表示成功
 */
public class PayResult {

	private String code;

	private String message;

	private PayChannel payChannel;

	private String sendChlNum;

	private String tradeNo;

	private String settleDate;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public PayChannel getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(PayChannel payChannel) {
		this.payChannel = payChannel;
	}

	public String getSendChlNum() {
		return sendChlNum;
	}

	public void setSendChlNum(String sendChlNum) {
		this.sendChlNum = sendChlNum;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * settleDate has a setter but no getter, so within this class only toString reads it back.
	 */
	public void setSettleDate(String settleDate) {
		this.settleDate = settleDate;
	}

	@Override
	public String toString() {
		// Null fields print as the word null, since string concatenation turns null into that
		// text.
		return "PayResult{"
				+ "code=" + code
				+ ", message=" + message
				+ ", payChannel=" + payChannel
				+ ", sendChlNum=" + sendChlNum
				+ ", tradeNo=" + tradeNo
				+ ", settleDate=" + settleDate
				+ "}";
	}
}

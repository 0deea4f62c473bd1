/*
 * Answer of a third-party order query, read from snake_case JSON keys; tradeNo has no getter and
 * shows only through toString, while status, accounting date and channel are read as plain
 * strings.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

/**
 * 三方订单查询结果，tradeSts为ThirdTradeStatus名称
 */
public class ThirdQryOrderResult {

	@SerializedName(value = "trade_no")
	private String tradeNo;

	@SerializedName(value = "trade_sts")
	private String tradeSts;

	@SerializedName(value = "account_date")
	private String accountDate;

	@SerializedName(value = "pay_channel")
	private String payChannel;

	public String getTradeSts() {
		return tradeSts;
	}

	public String getAccountDate() {
		return accountDate;
	}

	public String getPayChannel() {
		return payChannel;
	}

	@Override
	public String toString() {
		return "ThirdQryOrderResult{"
				+ "tradeNo=" + tradeNo
				+ ", tradeSts=" + tradeSts
				+ ", accountDate=" + accountDate
				+ ", payChannel=" + payChannel
				+ "}";
	}
}

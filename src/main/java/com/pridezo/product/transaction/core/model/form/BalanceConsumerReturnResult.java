/*
 * Holds the answer of a balance consume call read from JSON: results gives the return code and
 * message, and data gives the settle date, which arrives under the capitalised key SettleDate.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

/**
 * 余额消费接口返回报文：results为处理结果，data为结算信息
 */
public class BalanceConsumerReturnResult {

	/**
	 * No setters, so only a reflective reader such as Gson can fill these fields.
	 */
	private Results results;

	private Data data;

	public Results getResults() {
		return results;
	}

	public Data getData() {
		return data;
	}

	public static class Results {
		/**
		 * 200为成功
		 */
		private String returncode;
		private String message;

		public String getReturncode() {
			return returncode;
		}

		public String getMessage() {
			return message;
		}
	}

	public static class Data {
		@SerializedName(value = "SettleDate")
		private String settleDate;

		public String getSettleDate() {
			return settleDate;
		}
	}
}

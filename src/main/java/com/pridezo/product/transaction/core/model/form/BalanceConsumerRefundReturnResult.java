package com.pridezo.product.transaction.core.model.form;

/**
 * 余额消费退款接口返回报文
 */
public class BalanceConsumerRefundReturnResult {

	private Results results;

	public Results getResults() {
		return results;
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
}

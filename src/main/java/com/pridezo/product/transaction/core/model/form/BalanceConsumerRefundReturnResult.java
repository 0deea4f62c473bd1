package com.pridezo.product.transaction.core.model.form;

/**
 * 余额消费退款接口返回报文
 */
public class BalanceConsumerRefundReturnResult {

	private Results results;

	public Results getResults() {
		return results;
	}

	/**
	 * The same results as a consume answer: 200 for success.
	 */
	public static class Results extends BalanceConsumerReturnResult.Results {
	}
}

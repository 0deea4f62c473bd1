/*
 * Order query form: the common merchant fields plus the trade number, read from td_no and required
 * non-blank.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 订单查询
 */
public class OrderQueryForm extends BaseForm {

	/**
	 * 交易号
	 */
	@NotBlank
	@SerializedName(value = "td_no")
	private String tradeNumber;

	public String getTradeNumber() {
		return tradeNumber;
	}

	public void setTradeNumber(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}
}

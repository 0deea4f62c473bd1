/*
 * Carries the trade number of an order to be closed, under the JSON key td_no, in addition to
 * whatever BaseForm supplies. @NotBlank makes validation reject a null, empty or whitespace-only
 * value.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 关闭订单
 */
public class CloseOrderForm extends BaseForm {
	
	/**
	 * 交易号
	 */
	@NotBlank
	@SerializedName(value = "td_no")
	private String tdNo;

	public String getTdNo() {
		return tdNo;
	}

	public void setTdNo(String tdNo) {
		this.tdNo = tdNo;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CloseOrderForm [tdNo=");
		builder.append(tdNo);
		builder.append("]");
		return builder.toString();
	}
}

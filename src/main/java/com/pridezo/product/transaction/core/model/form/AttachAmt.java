/*
 * Describes extra-amount details for an attached voucher and an activity, each given as an id and
 * an amount string. Gson maps each field to the snake_case JSON key in its @SerializedName, for
 * example attach_voucher_amt to attachVoucherAmt. Renaming a Java field leaves the JSON unchanged,
 * while editing an annotation value changes the keys that are read and written.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

/**
 * 扩展金额明细
 */
public class AttachAmt {
	/**
	 * 扩展券id
	 */
	@SerializedName(value = "attach_voucher_id")
	private String attachVoucherId;
	
	/**
	 * 扩展券金额
	 */
	@SerializedName(value = "attach_voucher_amt")
	private String attachVoucherAmt;
	
	/**
	 * 活动id
	 */
	@SerializedName(value = "attach_activity_id")
	private String attachActivityId;
	
	/**
	 * 活动金额
	 */
	@SerializedName(value = "attach_activity_amt")
	private String attachActivityAmt;

	public String getAttachVoucherId() {
		return attachVoucherId;
	}

	public void setAttachVoucherId(String attachVoucherId) {
		this.attachVoucherId = attachVoucherId;
	}

	/**
	 * The amount is the raw string from JSON with no numeric check, and it is null when the key is
	 * absent.
	 */
	public String getAttachVoucherAmt() {
		return attachVoucherAmt;
	}

	public void setAttachVoucherAmt(String attachVoucherAmt) {
		this.attachVoucherAmt = attachVoucherAmt;
	}

	public String getAttachActivityId() {
		return attachActivityId;
	}

	public void setAttachActivityId(String attachActivityId) {
		this.attachActivityId = attachActivityId;
	}

	public String getAttachActivityAmt() {
		return attachActivityAmt;
	}

	public void setAttachActivityAmt(String attachActivityAmt) {
		this.attachActivityAmt = attachActivityAmt;
	}

	/**
	 * Concatenation prints null for any field that was never set.
	 */
	@Override
	public String toString() {
		return "AttatchAmt [attachVoucherId=" + attachVoucherId + ", attachVoucherAmt=" + attachVoucherAmt
				+ ", attachActivityId=" + attachActivityId + ", attachActivityAmt=" + attachActivityAmt + "]";
	}

}

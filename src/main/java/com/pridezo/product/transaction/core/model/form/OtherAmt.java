/*
 * Breaks down funds outside the main channel into a balance amount, a voucher id and amount, an
 * activity id and amount, plus a signature, all kept as strings. Gson reads and writes them under
 * the snake_case keys in each @SerializedName. A key absent from the JSON leaves its field null.
 * There are no validation annotations, so every field is optional at this level.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

/**
 * 其余资金消费明细
 */
public class OtherAmt {
	/**
	 * 余额金额
	 */
	@SerializedName(value = "balance_amt")
	private String balanceAmt;
	/**
	 * 券id
	 */
	@SerializedName(value = "voucher_id")
	private String voucherId;
	/**
	 * 券金额
	 */
	@SerializedName(value = "voucher_amt")
	private String voucherAmt;
	/**
	 * 活动id
	 */
	@SerializedName(value = "activity_id")
	private String activityId;
	/**
	 * 活动金额
	 */
	@SerializedName(value = "activity_amt")
	private String activityAmt;
	/**
	 * 签名
	 */
	@SerializedName(value = "signature")
	private String signature;
	
	public String getBalanceAmt() {
		return balanceAmt;
	}
	
	public void setBalanceAmt(String balanceAmt) {
		this.balanceAmt = balanceAmt;
	}
	
	public String getVoucherId() {
		return voucherId;
	}
	
	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}
	
	public String getVoucherAmt() {
		return voucherAmt;
	}
	
	public void setVoucherAmt(String voucherAmt) {
		this.voucherAmt = voucherAmt;
	}
	
	public String getActivityId() {
		return activityId;
	}
	
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	
	public String getActivityAmt() {
		return activityAmt;
	}
	
	public void setActivityAmt(String activityAmt) {
		this.activityAmt = activityAmt;
	}
	
	public String getSignature() {
		return signature;
	}
	
	/**
	 * Stored exactly as given; nothing in this class computes or checks the signature.
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	/**
	 * The signature is printed along with the amounts, so anything that logs this object records
	 * it too.
	 */
	@Override
	public String toString() {
		return "OtherAmt [balanceAmt=" + balanceAmt + ", voucherId=" + voucherId + ", voucherAmt=" + voucherAmt
				+ ", activityId=" + activityId + ", activityAmt=" + activityAmt + ", signature=" + signature + "]";
	}
}

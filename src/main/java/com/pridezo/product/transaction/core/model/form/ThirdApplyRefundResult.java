/*
 * Holds the answer to a refund application: the merchant refund number and the refund number
 * paired with it, read from merc_refund_no and refund_no. RefundDetail uses the same two keys, so
 * later query entries can be matched to this result.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

/** 
 * 第三方申请退款结果
 */
public class ThirdApplyRefundResult {
	/**
	 * 商户退款号
	 */
	@SerializedName(value = "merc_refund_no")
    private String mercRefundNo;
	
	/**
	 * 退款单号
	 */
	@SerializedName(value = "refund_no")
    private String refundNo;

	public String getMercRefundNo() {
		return mercRefundNo;
	}

	public void setMercRefundNo(String mercRefundNo) {
		this.mercRefundNo = mercRefundNo;
	}

	public String getRefundNo() {
		return refundNo;
	}

	public void setRefundNo(String refundNo) {
		this.refundNo = refundNo;
	}

	@Override
	public String toString() {
		return "ThirdApplyRefundResult [mercRefundNo=" + mercRefundNo + ", refundNo=" + refundNo + "]";
	}

}

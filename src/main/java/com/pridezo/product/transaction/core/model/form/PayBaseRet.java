package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

/**
 * 支付系统报文：result为JSON字符串
 */
public class PayBaseRet {

	@SerializedName(value = "ret_code")
	private String retCode;

	@SerializedName(value = "ret_msg")
	private String retMsg;

	@SerializedName(value = "merc_id")
	private String merchantId;

	@SerializedName(value = "salt")
	private String salt;

	@SerializedName(value = "result")
	private String result;

	@SerializedName(value = "signature")
	private String signature;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public String toString() {
		return "PayBaseRet{"
				+ "retCode=" + retCode
				+ ", retMsg=" + retMsg
				+ ", merchantId=" + merchantId
				+ ", salt=" + salt
				+ ", result=" + result
				+ ", signature=" + signature
				+ "}";
	}
}

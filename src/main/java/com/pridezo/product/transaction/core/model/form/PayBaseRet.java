/*
 * Reply envelope of the payment system with return code, message, merchant id and salt; result
 * stays a raw JSON string, so its content needs a second parse into its own type.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

/**
 * 支付系统报文：result为JSON字符串
 */
public class PayBaseRet {

	@SerializedName(value = "ret_code")
	private String retCode;

	/**
	 * retMsg, merchantId and salt have setters but no getters; Gson still writes them under their
	 * snake_case keys whenever the object is serialized.
	 */
	@SerializedName(value = "ret_msg")
	private String retMsg;

	@SerializedName(value = "merc_id")
	private String merchantId;

	@SerializedName(value = "salt")
	private String salt;

	@SerializedName(value = "result")
	private String result;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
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
}

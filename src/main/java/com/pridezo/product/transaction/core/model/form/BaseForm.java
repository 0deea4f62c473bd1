/*
 * Common fields every merchant request carries: merchant id, salt, signature and request time,
 * each read from its snake_case JSON key and marked @NotBlank.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 商户请求公共字段
 */
public class BaseForm {

	@NotBlank
	@SerializedName(value = "merc_id")
	private String mercId;

	@NotBlank
	@SerializedName(value = "salt")
	private String salt;

	@NotBlank
	@SerializedName(value = "signature")
	private String signature;

	@NotBlank
	@SerializedName(value = "req_time")
	private String reqTime;

	public String getMercId() {
		return mercId;
	}

	public void setMercId(String mercId) {
		this.mercId = mercId;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getReqTime() {
		return reqTime;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
}

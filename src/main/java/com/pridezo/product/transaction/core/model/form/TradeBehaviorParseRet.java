/*
 * Carries the parsed split of one payment across its legs: the chosen TradeBehavior, two int
 * channel values, BigDecimal amounts per leg, platform and merchant coupon ids, and a MethodName
 * and PayChannel for the balance, coupon and third-party legs. It holds no logic: the code that
 * parses a trade fills it through the setters, and later steps read it back through the getters.
 */
package com.pridezo.product.transaction.core.model.form;

import com.pridezo.product.transaction.core.model.enumeration.MethodName;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.TradeBehavior;
import java.math.BigDecimal;

/**
 * 支付行为解析结果：各渠道金额、方法与支付行为
 */
public class TradeBehaviorParseRet {

	private TradeBehavior tradeBehavior;

	/**
	 * These are plain ints, so they read 0 until set, unlike the object fields here, which read
	 * null.
	 */
	private int ptiPayChl;

	private int lastPayChl;

	private String otherAmtSign;

	/**
	 * Every amount is a BigDecimal that stays null until set, so a reader has to check for null
	 * before arithmetic such as add.
	 */
	private BigDecimal ptiActivityAmt;

	/**
	 * The pti and other amounts keep two balance amounts and two coupon amounts apart instead of a
	 * single total, so any total has to add them up.
	 */
	private BigDecimal ptiBalanceAmt;

	private BigDecimal ptiCouponAmt;

	private BigDecimal otherBalanceAmt;

	private BigDecimal otherCouponAmt;

	private BigDecimal otherActivityAmt;

	/**
	 * attachCouponAmt is kept apart from the coupon amounts above, so a sum over the legs has to
	 * include it as well.
	 */
	private BigDecimal attachCouponAmt;

	private BigDecimal channelAmt;

	/**
	 * Platform and merchant coupon ids are held separately, and each kind of coupon has its own
	 * channel field further down.
	 */
	private String platCouponId;

	private String mercCouponId;

	private MethodName balanceMet;

	private MethodName couponMet;

	private MethodName thirdMet;

	private PayChannel platBalanceChl;

	private PayChannel platCouponChl;

	private PayChannel mercCouponChl;

	private PayChannel thirdChl;

	public TradeBehavior getTradeBehavior() {
		return tradeBehavior;
	}

	public void setTradeBehavior(TradeBehavior tradeBehavior) {
		this.tradeBehavior = tradeBehavior;
	}

	public int getPtiPayChl() {
		return ptiPayChl;
	}

	public void setPtiPayChl(int ptiPayChl) {
		this.ptiPayChl = ptiPayChl;
	}

	public int getLastPayChl() {
		return lastPayChl;
	}

	public void setLastPayChl(int lastPayChl) {
		this.lastPayChl = lastPayChl;
	}

	public String getOtherAmtSign() {
		return otherAmtSign;
	}

	public void setOtherAmtSign(String otherAmtSign) {
		this.otherAmtSign = otherAmtSign;
	}

	public void setPtiActivityAmt(BigDecimal ptiActivityAmt) {
		this.ptiActivityAmt = ptiActivityAmt;
	}

	public BigDecimal getPtiBalanceAmt() {
		return ptiBalanceAmt;
	}

	public void setPtiBalanceAmt(BigDecimal ptiBalanceAmt) {
		this.ptiBalanceAmt = ptiBalanceAmt;
	}

	public BigDecimal getPtiCouponAmt() {
		return ptiCouponAmt;
	}

	public void setPtiCouponAmt(BigDecimal ptiCouponAmt) {
		this.ptiCouponAmt = ptiCouponAmt;
	}

	public BigDecimal getOtherBalanceAmt() {
		return otherBalanceAmt;
	}

	public void setOtherBalanceAmt(BigDecimal otherBalanceAmt) {
		this.otherBalanceAmt = otherBalanceAmt;
	}

	public BigDecimal getOtherCouponAmt() {
		return otherCouponAmt;
	}

	public void setOtherCouponAmt(BigDecimal otherCouponAmt) {
		this.otherCouponAmt = otherCouponAmt;
	}

	public BigDecimal getOtherActivityAmt() {
		return otherActivityAmt;
	}

	public BigDecimal getAttachCouponAmt() {
		return attachCouponAmt;
	}

	public void setAttachCouponAmt(BigDecimal attachCouponAmt) {
		this.attachCouponAmt = attachCouponAmt;
	}

	public BigDecimal getChannelAmt() {
		return channelAmt;
	}

	public void setChannelAmt(BigDecimal channelAmt) {
		this.channelAmt = channelAmt;
	}

	public String getPlatCouponId() {
		return platCouponId;
	}

	public void setPlatCouponId(String platCouponId) {
		this.platCouponId = platCouponId;
	}

	public String getMercCouponId() {
		return mercCouponId;
	}

	public void setMercCouponId(String mercCouponId) {
		this.mercCouponId = mercCouponId;
	}

	public void setBalanceMet(MethodName balanceMet) {
		this.balanceMet = balanceMet;
	}

	public void setCouponMet(MethodName couponMet) {
		this.couponMet = couponMet;
	}

	public void setThirdMet(MethodName thirdMet) {
		this.thirdMet = thirdMet;
	}

	public void setPlatBalanceChl(PayChannel platBalanceChl) {
		this.platBalanceChl = platBalanceChl;
	}

	public void setPlatCouponChl(PayChannel platCouponChl) {
		this.platCouponChl = platCouponChl;
	}

	public void setMercCouponChl(PayChannel mercCouponChl) {
		this.mercCouponChl = mercCouponChl;
	}

	public PayChannel getThirdChl() {
		return thirdChl;
	}

	public void setThirdChl(PayChannel thirdChl) {
		this.thirdChl = thirdChl;
	}
}

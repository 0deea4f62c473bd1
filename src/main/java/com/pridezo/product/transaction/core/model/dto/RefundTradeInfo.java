/*
 * Holds one refund record as a plain serializable bean whose fields are read and written only
 * through getter and setter pairs, and toString renders every field for logging. No method checks
 * or relates values. Codes such as refundStatus, currency or delFlag accept any Byte, including
 * null, and the refund total and its per-source amounts are stored independently of each other. A
 * new instance starts with every field null, and the setters may be called in any order.
 */
package com.pridezo.product.transaction.core.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 退款信息表
 */
public class RefundTradeInfo implements Serializable {
    /**
     * 主键
     */
    private Long refundInfoId;

    /**
     * 商家编号
     */
    private String mercId;

    /**
     * 平台应用编号
     */
    private String appId;

    /**
     * 商家页面通知地址
     */
    private String clientNotifyUrl;

    /**
     * 商家服务器通知地址
     */
    private String serverNotifyUrl;

    /**
     * 交易流水号
     */
    private String tradeNumber;

    /**
     * 商家退款订单号
     */
    private String mercRefundNo;

    /**
     * 交易日期
     */
    private String registerDate;

    /**
     * 交易时间
     */
    private String registerTime;

    /**
     * 付款人标识(付款方用户编号）
     */
    private String payerNumber;

    /**
     * 退款总金额
     */
    private BigDecimal refundAmount;

    /**
     * 第三方退款支付金额
     */
    private BigDecimal channelAmount;

    /**
     * 余额系统假退款支付金额
     */
    private BigDecimal balanceAmount;

    /**
     * 代金券退款金额
     */
    private BigDecimal voucherAmount;

    /**
     * 平台优惠活动退款金额
     */
    private BigDecimal activityAmount;

    /**
     * 退款手续费
     */
    private BigDecimal refundFeeAmount;

    /**
     * 收款方账号
     */
    private String receivingSide;

    /**
     * 收款方户名
     */
    private String receivingSideName;

    /**
     * 币种 1=CNY
     */
    private Byte currency;

    /**
     * 退款状态:1=等待退款，2=正在退款3=退款成功，4=退款失败
     */
    private Byte refundStatus;

    /**
     * 退款去向: 1=原路退回
     */
    private Byte refundDest;

    /**
     * 退款版本
     */
    private Byte versionNumber;

    /**
     * 退款标记
     */
    private String refundMark;

    /**
     * 退款处理状态 1=未处理，2=已处理
     */
    private Byte refundHandleStatus;

    /**
     * 预留域
     */
    private String additionalData;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 用于退款分账单场景保留退款单与分账单关系
     */
    private String standbyRemark;

    /**
     * 是否删除：0=可用，1=不可用
     */
    private Byte delFlag;
    
    /**
     * 退款流水单号
     */
    private String refundTradeNumber;

    /**
     * 退款入账日期
     */
    private String refundAccountDate;
    /**
     * 退款单号（退款请求单号）
     */
    private String refundNumber;

    /**
     * Fixed at 1 because Java serialization compares this value when reading an object back.
     * Changing it makes earlier serialized instances fail with InvalidClassException, while
     * keeping it lets streams with added or removed fields still load.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * These accessors do no defaulting or trimming, so a fresh instance returns null here until
	 * setRefundNumber is called.
	 */
	public String getRefundNumber() {
		return refundNumber;
	}

	public void setRefundNumber(String refundNumber) {
		this.refundNumber = refundNumber;
	}

	/**
	 * This is a boxed Long, so unboxing an id that was never set to a long throws
	 * NullPointerException.
	 */
	public Long getRefundInfoId() {
        return refundInfoId;
    }

    public void setRefundInfoId(Long refundInfoId) {
        this.refundInfoId = refundInfoId;
    }

    public String getMercId() {
        return mercId;
    }

    public void setMercId(String mercId) {
        this.mercId = mercId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientNotifyUrl() {
        return clientNotifyUrl;
    }

    public void setClientNotifyUrl(String clientNotifyUrl) {
        this.clientNotifyUrl = clientNotifyUrl;
    }

    public String getServerNotifyUrl() {
        return serverNotifyUrl;
    }

    public void setServerNotifyUrl(String serverNotifyUrl) {
        this.serverNotifyUrl = serverNotifyUrl;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public String getMercRefundNo() {
        return mercRefundNo;
    }

    public void setMercRefundNo(String mercRefundNo) {
        this.mercRefundNo = mercRefundNo;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    /**
     * The trade date and time are plain Strings and no format is checked here, unlike createTime
     * and updateTime, which are Date objects.
     */
    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getPayerNumber() {
        return payerNumber;
    }

    public void setPayerNumber(String payerNumber) {
        this.payerNumber = payerNumber;
    }

    /**
     * Returns the stored total as set. Nothing here ties it to channelAmount, balanceAmount,
     * voucherAmount or activityAmount, so a total of 10.00 with parts of 6.00 and 3.00 is kept
     * exactly as given.
     */
    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    /**
     * Stores the reference as passed; BigDecimal is immutable, so later caller code cannot alter
     * the stored value. Compare amounts with compareTo rather than equals, because equals treats
     * 1.0 and 1.00 as different.
     */
    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public BigDecimal getChannelAmount() {
        return channelAmount;
    }

    public void setChannelAmount(BigDecimal channelAmount) {
        this.channelAmount = channelAmount;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(BigDecimal balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public BigDecimal getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(BigDecimal voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public BigDecimal getActivityAmount() {
        return activityAmount;
    }

    public void setActivityAmount(BigDecimal activityAmount) {
        this.activityAmount = activityAmount;
    }

    public BigDecimal getRefundFeeAmount() {
        return refundFeeAmount;
    }

    public void setRefundFeeAmount(BigDecimal refundFeeAmount) {
        this.refundFeeAmount = refundFeeAmount;
    }

    public String getReceivingSide() {
        return receivingSide;
    }

    public void setReceivingSide(String receivingSide) {
        this.receivingSide = receivingSide;
    }

    public String getReceivingSideName() {
        return receivingSideName;
    }

    public void setReceivingSideName(String receivingSideName) {
        this.receivingSideName = receivingSideName;
    }

    /**
     * Returns a Byte. Passing it to Currency.codeOf(int) unboxes it, which throws
     * NullPointerException when currency was never set, and any value other than 1 maps to null
     * there.
     */
    public Byte getCurrency() {
        return currency;
    }

    public void setCurrency(Byte currency) {
        this.currency = currency;
    }

    /**
     * Compare this value with equals or after unboxing, because == on two Byte objects compares
     * references.
     */
    public Byte getRefundStatus() {
        return refundStatus;
    }

    /**
     * Accepts any Byte, including null and values outside the four documented codes. No order of
     * transitions between statuses is enforced here.
     */
    public void setRefundStatus(Byte refundStatus) {
        this.refundStatus = refundStatus;
    }

    public Byte getRefundDest() {
        return refundDest;
    }

    public void setRefundDest(Byte refundDest) {
        this.refundDest = refundDest;
    }

    public Byte getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(Byte versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getRefundMark() {
        return refundMark;
    }

    public void setRefundMark(String refundMark) {
        this.refundMark = refundMark;
    }

    public Byte getRefundHandleStatus() {
        return refundHandleStatus;
    }

    /**
     * Like the other code setters, this does not restrict the value to the two documented codes.
     */
    public void setRefundHandleStatus(Byte refundHandleStatus) {
        this.refundHandleStatus = refundHandleStatus;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * Returns the stored Date object itself, not a copy. A caller that calls setTime on it changes
     * this record's createTime too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that object show through
     * getCreateTime.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Same sharing as setCreateTime applies to the stored Date.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getStandbyRemark() {
        return standbyRemark;
    }

    public void setStandbyRemark(String standbyRemark) {
        this.standbyRemark = standbyRemark;
    }

    public Byte getDelFlag() {
        return delFlag;
    }

    /**
     * Stores the flag without checking that it is 0 or 1. DelFlag.codeOf takes an Integer, so a
     * Byte from here must be converted, for example through intValue, before the lookup.
     */
    public void setDelFlag(Byte delFlag) {
        this.delFlag = delFlag;
    }

    public String getRefundTradeNumber() {
		return refundTradeNumber;
	}

	public void setRefundTradeNumber(String refundTradeNumber) {
		this.refundTradeNumber = refundTradeNumber;
	}

	/**
	 * Held as a String like registerDate, so sorting or comparing these dates depends on the
	 * format callers use.
	 */
	public String getRefundAccountDate() {
		return refundAccountDate;
	}

	public void setRefundAccountDate(String refundAccountDate) {
		this.refundAccountDate = refundAccountDate;
	}

	/**
	 * Returns the class constant 1L; being static, it belongs to the class and not to any
	 * instance.
	 */
	public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    
    /**
     * Builds a single line listing all 32 instance fields in declaration order. String fields are
     * wrapped in single quotes and the others are not, so an unset mercId prints as mercId='null'
     * while an unset refundAmount prints as refundAmount=null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RefundTradeInfo{");
        sb.append("refundInfoId=").append(refundInfoId);
        sb.append(", mercId='").append(mercId).append('\'');
        sb.append(", appId='").append(appId).append('\'');
        sb.append(", clientNotifyUrl='").append(clientNotifyUrl).append('\'');
        sb.append(", serverNotifyUrl='").append(serverNotifyUrl).append('\'');
        sb.append(", tradeNumber='").append(tradeNumber).append('\'');
        sb.append(", mercRefundNo='").append(mercRefundNo).append('\'');
        sb.append(", registerDate='").append(registerDate).append('\'');
        sb.append(", registerTime='").append(registerTime).append('\'');
        sb.append(", payerNumber='").append(payerNumber).append('\'');
        // BigDecimal is appended through its toString, which uses exponent notation for negative
        // scales. For example, new BigDecimal("1E+3") prints as 1E+3 rather than 1000.
        sb.append(", refundAmount=").append(refundAmount);
        sb.append(", channelAmount=").append(channelAmount);
        sb.append(", balanceAmount=").append(balanceAmount);
        sb.append(", voucherAmount=").append(voucherAmount);
        sb.append(", activityAmount=").append(activityAmount);
        sb.append(", refundFeeAmount=").append(refundFeeAmount);
        sb.append(", receivingSide='").append(receivingSide).append('\'');
        sb.append(", receivingSideName='").append(receivingSideName).append('\'');
        sb.append(", currency=").append(currency);
        sb.append(", refundStatus=").append(refundStatus);
        sb.append(", refundDest=").append(refundDest);
        sb.append(", versionNumber=").append(versionNumber);
        sb.append(", refundMark='").append(refundMark).append('\'');
        sb.append(", refundHandleStatus=").append(refundHandleStatus);
        sb.append(", additionalData='").append(additionalData).append('\'');
        // Date is appended with Date.toString, which formats in the JVM default time zone, so the
        // same record logs differently on hosts set to different zones.
        sb.append(", createTime=").append(createTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append(", standbyRemark='").append(standbyRemark).append('\'');
        sb.append(", delFlag=").append(delFlag);
        sb.append(", refundTradeNumber='").append(refundTradeNumber).append('\'');
        sb.append(", refundAccountDate='").append(refundAccountDate).append('\'');
        sb.append(", refundNumber='").append(refundNumber).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

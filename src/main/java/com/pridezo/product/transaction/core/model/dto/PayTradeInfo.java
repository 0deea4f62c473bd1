/*
 * Holds one payment trade as a flat mutable bean. It covers the trade number, creation, expiry,
 * payment and end dates and times, the order and split amounts, status and type codes, merchant
 * and app identifiers, and notify URLs. It also holds payer and payee, refund figures, channel
 * codes, version, sharding date, remark, delete flag and an amount signature. The fields are read
 * and written only through plain accessors. No setter checks a value or updates another field, so
 * any links between amounts, statuses or dates are left to callers. toString prints every field in
 * declaration order.
 */
package com.pridezo.product.transaction.core.model.dto;

import java.math.BigDecimal;

/**
 * No equals or hashCode is declared, so equality is identity: two copies loaded with the same data
 * are different keys in a HashMap. The class does not implement Serializable, so Java object
 * streams reject it with NotSerializableException.
 */
public class PayTradeInfo {

    private Long tradeInfoId;
    /**
     * 交易流水号
     */
    private String tradeNumber;
    /**
     * 发起交易日期
     */
    private String tradeCreatedate;
    /**
     * 发起交易时间
     */
    private String tradeCreatetime;
    /**
     * 交易失效日期
     */
    private String tradeInvalidDate;
    /**
     * 交易失效时间
     */
    private String tradeInvalidTime;
    /**
     * 交易描述
     */
    private String tradeDesc;
    /**
     * 订单金额
     */
    private BigDecimal orderAmount;
    /**
     * 交易金额
     */
    private BigDecimal tradeAmount;
    /**
     * 信道金额
     */
    private BigDecimal channelAmount;
    /**
     * 余额金额
     */
    private BigDecimal balanceAmount;
    /**
     * 代金券金额
     */
    private BigDecimal voucherAmount;
    /**
     * 活动金额
     */
    private BigDecimal activityAmount;
    /**
     * 交易币种
     */
    private Integer currency;
    /**
     * 交易业务代码
     */
    private String businessCode;
    /**
     * 交易状态
     */
    private Integer tradeStatus;
    /**
     * 交易模式
     */
    private Integer tradeMode;
    /**
     * 商户号
     */
    private String mercId;
    /**
     * 应用ID
     */
    private String appId;
    /**
     * 前台通知URL
     */
    private String clientNotifyUrl;
    /**
     * 后台通知URL
     */
    private String serverNotifyUrl;
    /**
     * 付款类型
     */
    private Integer payType;
    /**
     * 来源分类
     */
    private Integer sourceType;
    /**
     * 收款方
     */
    private String receivingSide;
    /**
     * 收款方名称
     */
    private String receivingSideName;
    /**
     * 商户订单号
     */
    private String mercOrderNumber;
    /**
     * 付款人ID
     */
    private String payerNumber;
    /**
     * 支付创建日期
     */
    private String payCreateDate;
    /**
     * 支付创建时间
     */
    private String payCreateTime;
    /**
     * 支付入账日期
     */
    private String payAccountDate;
    /**
     * 支付状态
     */
    private Integer payStatus;
    /**
     * 最后的支付信道
     */
    private Integer lastPayChannel;
    /**
     * 交易手续费
     */
    private BigDecimal feeAmount;
    /**
     * 是否实时
     */
    private Integer isOnTime;
    /**
     * 退款交易金额
     */
    private BigDecimal refundAmount;
    /**
     * 退款交易手续费
     */
    private BigDecimal refundFeeAmount;
    /**
     * 退款状态
     */
    private Integer refundStatus;
    /**
     * 退款去向
     */
    private Integer refundDest;
    /**
     * 附加金额
     */
    private BigDecimal attachAmount;
    /**
     * 支付信道
     */
    private Integer payChannel;
    /**
     * 附加数据
     */
    private String additionalData;
    /**
     * 数据更新版本号
     */
    private Integer versionNumber;
    /**
     * 分区日期
     */
    private String shardingTime;
    /**
     * 备注
     */
    private String standbyRemark;
    /**
     * 删除标记
     */
    private Integer delFlag;
    /**
     * 实际完成支付日期
     */
    private String payFinallyDate;
    /**
     * 实际完成支付时间
     */
    private String payFinallyTime;
    /**
     * 交易完结日期
     */
    private String tradeEndDate;
    /**
     * 交易完结时间
     */
    private String tradeEndTime;
    /**
     * 金额签名
     */
    private String amountSign;

    /**
     * These accessors come first in the class, but toString prints shardingTime between
     * versionNumber and standbyRemark, following field order rather than method order.
     */
    public String getShardingTime() {
        return shardingTime;
    }

    public void setShardingTime(String shardingTime) {
        this.shardingTime = shardingTime;
    }

    public Long getTradeInfoId() {
        return tradeInfoId;
    }

    public void setTradeInfoId(Long tradeInfoId) {
        this.tradeInfoId = tradeInfoId;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    /**
     * Creation date and creation time are two separate Strings with no format check. The class
     * never joins them, so a caller that needs one instant must combine tradeCreatedate and
     * tradeCreatetime itself.
     */
    public String getTradeCreatedate() {
        return tradeCreatedate;
    }

    public void setTradeCreatedate(String tradeCreatedate) {
        this.tradeCreatedate = tradeCreatedate;
    }

    public String getTradeCreatetime() {
        return tradeCreatetime;
    }

    public void setTradeCreatetime(String tradeCreatetime) {
        this.tradeCreatetime = tradeCreatetime;
    }

    /**
     * Expiry is held as its own date and time pair, like creation. Nothing here compares it with
     * the current time, so whether a trade has expired is decided outside this class.
     */
    public String getTradeInvalidDate() {
        return tradeInvalidDate;
    }

    public void setTradeInvalidDate(String tradeInvalidDate) {
        this.tradeInvalidDate = tradeInvalidDate;
    }

    public String getTradeInvalidTime() {
        return tradeInvalidTime;
    }

    public void setTradeInvalidTime(String tradeInvalidTime) {
        this.tradeInvalidTime = tradeInvalidTime;
    }

    public String getTradeDesc() {
        return tradeDesc;
    }

    public void setTradeDesc(String tradeDesc) {
        this.tradeDesc = tradeDesc;
    }

    /**
     * The amount fields are independent. Setting one leaves the others unchanged, and no setter
     * checks a sum or difference between any of them.
     */
    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    /**
     * BigDecimal equals also compares scale, so a tradeAmount of 10.0 and an orderAmount of 10.00
     * are unequal under equals. compareTo returns 0 for them, and toString prints them as 10.0 and
     * 10.00.
     */
    public void setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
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

    /**
     * Currency is an Integer code, not a Currency object. It is null until set, and unboxing it to
     * int then throws NullPointerException.
     */
    public Integer getCurrency() {
        return currency;
    }

    public void setCurrency(Integer currency) {
        this.currency = currency;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    /**
     * Status is a boxed Integer, so compare it with equals. Using == happens to work for codes in
     * the cached range -128 to 127 but fails for larger codes, for example 300 boxed twice.
     */
    public Integer getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(Integer tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public Integer getTradeMode() {
        return tradeMode;
    }

    public void setTradeMode(Integer tradeMode) {
        this.tradeMode = tradeMode;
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

    /**
     * Both notify URLs are plain Strings. No parsing or validation happens here, so any text, or
     * null, is stored as given.
     */
    public String getServerNotifyUrl() {
        return serverNotifyUrl;
    }

    public void setServerNotifyUrl(String serverNotifyUrl) {
        this.serverNotifyUrl = serverNotifyUrl;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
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

    public String getMercOrderNumber() {
        return mercOrderNumber;
    }

    public void setMercOrderNumber(String mercOrderNumber) {
        this.mercOrderNumber = mercOrderNumber;
    }

    public String getPayerNumber() {
        return payerNumber;
    }

    public void setPayerNumber(String payerNumber) {
        this.payerNumber = payerNumber;
    }

    public String getPayCreateDate() {
        return payCreateDate;
    }

    /**
     * Payment creation uses the same split date and time Strings as trade creation and is kept
     * apart from it. Setting one pair does not touch the other.
     */
    public void setPayCreateDate(String payCreateDate) {
        this.payCreateDate = payCreateDate;
    }

    public String getPayCreateTime() {
        return payCreateTime;
    }

    public void setPayCreateTime(String payCreateTime) {
        this.payCreateTime = payCreateTime;
    }

    public String getPayAccountDate() {
        return payAccountDate;
    }

    /**
     * The account date has no matching time field, unlike the creation, expiry, final payment and
     * end pairs.
     */
    public void setPayAccountDate(String payAccountDate) {
        this.payAccountDate = payAccountDate;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    /**
     * payStatus and tradeStatus are separate fields. Setting either leaves the other as it was, so
     * both must be updated when both change.
     */
    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public Integer getLastPayChannel() {
        return lastPayChannel;
    }

    /**
     * lastPayChannel and payChannel are independent Integer fields. Neither setter copies its
     * value into the other.
     */
    public void setLastPayChannel(Integer lastPayChannel) {
        this.lastPayChannel = lastPayChannel;
    }

    public BigDecimal getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(BigDecimal feeAmount) {
        this.feeAmount = feeAmount;
    }

    public Integer getIsOnTime() {
        return isOnTime;
    }

    /**
     * An Integer rather than a Boolean, so any number or null is accepted, not just two values.
     */
    public void setIsOnTime(Integer isOnTime) {
        this.isOnTime = isOnTime;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    /**
     * No setter compares refundAmount with tradeAmount or orderAmount, so a refund larger than the
     * trade is stored as given.
     */
    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public BigDecimal getRefundFeeAmount() {
        return refundFeeAmount;
    }

    public void setRefundFeeAmount(BigDecimal refundFeeAmount) {
        this.refundFeeAmount = refundFeeAmount;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    /**
     * refundStatus and refundDest are raw Integer codes. They are null until set and are compared
     * with equals, like the other boxed codes.
     */
    public void setRefundStatus(Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public Integer getRefundDest() {
        return refundDest;
    }

    public void setRefundDest(Integer refundDest) {
        this.refundDest = refundDest;
    }

    public BigDecimal getAttachAmount() {
        return attachAmount;
    }

    public void setAttachAmount(BigDecimal attachAmount) {
        this.attachAmount = attachAmount;
    }

    public Integer getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(Integer payChannel) {
        this.payChannel = payChannel;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    /**
     * Free text that toString prints in full, so large additional data makes the string long.
     */
    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public Integer getVersionNumber() {
        return versionNumber;
    }

    /**
     * Only this setter changes the version. No method here increments it or compares it.
     */
    public void setVersionNumber(Integer versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getStandbyRemark() {
        return standbyRemark;
    }

    public void setStandbyRemark(String standbyRemark) {
        this.standbyRemark = standbyRemark;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public String getPayFinallyDate() {
        return payFinallyDate;
    }

    /**
     * Final payment and trade end each use the same split date and time Strings. None of the pairs
     * is checked against the creation or expiry pairs.
     */
    public void setPayFinallyDate(String payFinallyDate) {
        this.payFinallyDate = payFinallyDate;
    }

    public String getPayFinallyTime() {
        return payFinallyTime;
    }

    public void setPayFinallyTime(String payFinallyTime) {
        this.payFinallyTime = payFinallyTime;
    }

    public String getTradeEndDate() {
        return tradeEndDate;
    }

    public void setTradeEndDate(String tradeEndDate) {
        this.tradeEndDate = tradeEndDate;
    }

    public String getTradeEndTime() {
        return tradeEndTime;
    }

    public void setTradeEndTime(String tradeEndTime) {
        this.tradeEndTime = tradeEndTime;
    }

    public String getAmountSign() {
        return amountSign;
    }

    /**
     * Stored as given. No method here computes it or checks it against the amounts, so changing an
     * amount leaves amountSign unchanged.
     */
    public void setAmountSign(String amountSign) {
        this.amountSign = amountSign;
    }

    @Override
    public String toString() {
        // Appends every field in declaration order, writing null for unset references.
        StringBuilder builder = new StringBuilder();
        builder.append("PayTradeInfo [tradeInfoId=");
        builder.append(tradeInfoId);
        builder.append(", tradeNumber=");
        builder.append(tradeNumber);
        builder.append(", tradeCreatedate=");
        builder.append(tradeCreatedate);
        builder.append(", tradeCreatetime=");
        builder.append(tradeCreatetime);
        builder.append(", tradeInvalidDate=");
        builder.append(tradeInvalidDate);
        builder.append(", tradeInvalidTime=");
        builder.append(tradeInvalidTime);
        builder.append(", tradeDesc=");
        builder.append(tradeDesc);
        builder.append(", orderAmount=");
        builder.append(orderAmount);
        builder.append(", tradeAmount=");
        builder.append(tradeAmount);
        builder.append(", channelAmount=");
        builder.append(channelAmount);
        builder.append(", balanceAmount=");
        builder.append(balanceAmount);
        builder.append(", voucherAmount=");
        builder.append(voucherAmount);
        builder.append(", activityAmount=");
        builder.append(activityAmount);
        builder.append(", currency=");
        builder.append(currency);
        builder.append(", businessCode=");
        builder.append(businessCode);
        builder.append(", tradeStatus=");
        builder.append(tradeStatus);
        builder.append(", tradeMode=");
        builder.append(tradeMode);
        builder.append(", mercId=");
        builder.append(mercId);
        builder.append(", appId=");
        builder.append(appId);
        builder.append(", clientNotifyUrl=");
        builder.append(clientNotifyUrl);
        builder.append(", serverNotifyUrl=");
        builder.append(serverNotifyUrl);
        builder.append(", payType=");
        builder.append(payType);
        builder.append(", sourceType=");
        builder.append(sourceType);
        builder.append(", receivingSide=");
        builder.append(receivingSide);
        builder.append(", receivingSideName=");
        builder.append(receivingSideName);
        builder.append(", mercOrderNumber=");
        builder.append(mercOrderNumber);
        builder.append(", payerNumber=");
        builder.append(payerNumber);
        builder.append(", payCreateDate=");
        builder.append(payCreateDate);
        builder.append(", payCreateTime=");
        builder.append(payCreateTime);
        builder.append(", payAccountDate=");
        builder.append(payAccountDate);
        builder.append(", payStatus=");
        builder.append(payStatus);
        builder.append(", lastPayChannel=");
        builder.append(lastPayChannel);
        builder.append(", feeAmount=");
        builder.append(feeAmount);
        builder.append(", isOnTime=");
        builder.append(isOnTime);
        builder.append(", refundAmount=");
        builder.append(refundAmount);
        builder.append(", refundFeeAmount=");
        builder.append(refundFeeAmount);
        builder.append(", refundStatus=");
        builder.append(refundStatus);
        builder.append(", refundDest=");
        builder.append(refundDest);
        builder.append(", attachAmount=");
        builder.append(attachAmount);
        builder.append(", payChannel=");
        builder.append(payChannel);
        builder.append(", additionalData=");
        builder.append(additionalData);
        builder.append(", versionNumber=");
        builder.append(versionNumber);
        builder.append(", shardingTime=");
        builder.append(shardingTime);
        builder.append(", standbyRemark=");
        builder.append(standbyRemark);
        builder.append(", delFlag=");
        builder.append(delFlag);
        builder.append(", payFinallyDate=");
        builder.append(payFinallyDate);
        builder.append(", payFinallyTime=");
        builder.append(payFinallyTime);
        builder.append(", tradeEndDate=");
        builder.append(tradeEndDate);
        builder.append(", tradeEndTime=");
        builder.append(tradeEndTime);
        builder.append(", amountSign=");
        builder.append(amountSign);
        builder.append("]");
        // BigDecimal values go through toString, which can use exponent form. For example, new
        // BigDecimal("1E+3") prints 1E+3, not 1000.
        return builder.toString();
    }
}

/*
 * Holds one detail row of a payment trade as a mutable bean: trade number, send and return channel
 * numbers, amount, channel mark, type and number, version, remark, delete flag and sharding date.
 * The accessors read and write the fields with no validation, and toString prints them all in
 * declaration order. Unlike the HTTP send record, the class does not implement Serializable, so
 * writing it to a Java object stream throws NotSerializableException.
 */
package com.pridezo.product.transaction.core.model.dto;

import java.math.BigDecimal;

/**
 * No equals or hashCode is declared, so two instances with identical field values are equal only
 * when they are the same object. Each one counts separately in a HashSet or as a map key.
 */
public class PayTradeDetailInfo {

    private Long detailInfoId;
    /**
     * 交易流水号
     */
    private String tradeNumber;
    /**
     * 发送ID
     */
    private String sendChannelNumber;
    /**
     * 交易金额
     */
    private BigDecimal amount;
    /**
     * 返回ID
     */
    private String returnChannelNumber;
    /**
     * 数据更新版本号
     */
    private Integer versionNumber;
    /**
     * 备注
     */
    private String standbyRemark;
    /**
     * 删除标记
     */
    private Integer delFlag;
    /**
     * 支付信道ID
     */
    private Integer channelMark;
    /**
     * 支付渠道类型
     */
    private Integer channelType;
    /**
     * 支付渠道交易号
     */
    private String channelMarkNumber;
    /**
     * 分区日期
     */
    private String shardingTime;

    public Long getDetailInfoId() {
        return detailInfoId;
    }

    public void setDetailInfoId(Long detailInfoId) {
        this.detailInfoId = detailInfoId;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public String getSendChannelNumber() {
        return sendChannelNumber;
    }

    public void setSendChannelNumber(String sendChannelNumber) {
        this.sendChannelNumber = sendChannelNumber;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * BigDecimal keeps its scale, so 5.0 and 5.00 are unequal under equals and print differently
     * in toString. Compare amounts with compareTo, which returns 0 for that pair.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getReturnChannelNumber() {
        return returnChannelNumber;
    }

    public void setReturnChannelNumber(String returnChannelNumber) {
        this.returnChannelNumber = returnChannelNumber;
    }

    /**
     * Returns null until set. Unboxing it, as in int v = getVersionNumber(), then throws
     * NullPointerException, and nothing here changes the number apart from this setter.
     */
    public Integer getVersionNumber() {
        return versionNumber;
    }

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

    /**
     * Boxed codes must be compared with equals. Using == on two boxed Integers is reliable only
     * inside the cached range -128 to 127, so 200 boxed twice compares unequal with ==.
     */
    public Integer getChannelMark() {
        return channelMark;
    }

    public void setChannelMark(Integer channelMark) {
        this.channelMark = channelMark;
    }

    public Integer getChannelType() {
        return channelType;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public String getChannelMarkNumber() {
        return channelMarkNumber;
    }

    public void setChannelMarkNumber(String channelMarkNumber) {
        this.channelMarkNumber = channelMarkNumber;
    }

    /**
     * shardingTime is a free String; no method here derives it from the trade number or any date
     * field.
     */
    public String getShardingTime() {
        return shardingTime;
    }

    public void setShardingTime(String shardingTime) {
        this.shardingTime = shardingTime;
    }

    /**
     * Appends every field in declaration order. Null references print as null, and amounts print
     * through BigDecimal.toString with their scale kept.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PayTradeDetailInfo [detailInfoId=");
        builder.append(detailInfoId);
        builder.append(", tradeNumber=");
        builder.append(tradeNumber);
        builder.append(", sendChannelNumber=");
        builder.append(sendChannelNumber);
        builder.append(", amount=");
        builder.append(amount);
        builder.append(", returnChannelNumber=");
        builder.append(returnChannelNumber);
        builder.append(", versionNumber=");
        builder.append(versionNumber);
        builder.append(", standbyRemark=");
        builder.append(standbyRemark);
        builder.append(", delFlag=");
        builder.append(delFlag);
        builder.append(", channelMark=");
        builder.append(channelMark);
        builder.append(", channelType=");
        builder.append(channelType);
        builder.append(", channelMarkNumber=");
        builder.append(channelMarkNumber);
        builder.append(", shardingTime=");
        builder.append(shardingTime);
        builder.append("]");
        return builder.toString();
    }
}

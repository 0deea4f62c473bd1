/*
 * Bean holding the bounds of a scheduled order-closing query: before and current dates and times,
 * a sharding time range, and status and delete-flag filters. Callers set it and the query reads it
 * through the getters, while toString prints each field for logs.
 */
package com.pridezo.product.transaction.core.model.dto;

/**
 * 定时关单查询条件：失效时间在[before, current]之间、分表时间在[shardingBeginTime, shardingEndTime]之间
 */
public class TimingCloseTradeParam {

    /**
     * Date and time are kept in separate fields, so each bound needs both its date and its time
     * set.
     */
    private String currentDate;

    private String currentTime;

    private String beforeDate;

    private String beforeTime;

    /**
     * Sharding times are stored as yyyy-MM-dd, the form ShardTimeUtil.formatShardingTime produces.
     */
    private String shardingBeginTime;

    private String shardingEndTime;

    /**
     * Boxed types, so an unset filter stays null rather than becoming 0.
     */
    private Integer payStatus;

    private Integer delFlag;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getBeforeDate() {
        return beforeDate;
    }

    public void setBeforeDate(String beforeDate) {
        this.beforeDate = beforeDate;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public void setBeforeTime(String beforeTime) {
        this.beforeTime = beforeTime;
    }

    public String getShardingBeginTime() {
        return shardingBeginTime;
    }

    public void setShardingBeginTime(String shardingBeginTime) {
        this.shardingBeginTime = shardingBeginTime;
    }

    public String getShardingEndTime() {
        return shardingEndTime;
    }

    public void setShardingEndTime(String shardingEndTime) {
        this.shardingEndTime = shardingEndTime;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null.
        return "TimingCloseTradeParam{"
                + "currentDate=" + currentDate
                + ", currentTime=" + currentTime
                + ", beforeDate=" + beforeDate
                + ", beforeTime=" + beforeTime
                + ", shardingBeginTime=" + shardingBeginTime
                + ", shardingEndTime=" + shardingEndTime
                + ", payStatus=" + payStatus
                + ", delFlag=" + delFlag
                + "}";
    }
}

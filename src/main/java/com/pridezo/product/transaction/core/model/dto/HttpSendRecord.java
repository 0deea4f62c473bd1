/*
 * Holds one outgoing HTTP send record as a mutable bean: target URL, request body, retry count,
 * result code, next notify time and delete flag. The getters and setters read and write the fields
 * without any checks. The class is Serializable with a fixed serialVersionUID, and toString prints
 * every field in declaration order.
 */
package com.pridezo.product.transaction.core.model.dto;

import java.io.Serializable;

public class HttpSendRecord implements Serializable {

    /**
     * Fixed at 1, so Java serialization checks only field compatibility between builds. Changing a
     * field's type is an incompatible change and breaks reading data written before it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * http请求发送记录ID
     */
    private Integer sendRecordId;
    /**
     * url
     */
    private String httpUrl;
    /**
     * 请求内容
     */
    private String httpContent;
    /**
     * 已重试次数
     */
    private Integer retryTimes;
    /**
     * 发送结果
     */
    private Integer sendResult;
    /**
     * 下次通讯时间
     */
    private long nextNotifyTime;
    /**
     * 删除标记
     */
    private Integer delFlag;

    public Integer getSendRecordId() {
        return sendRecordId;
    }

    public void setSendRecordId(Integer sendRecordId) {
        this.sendRecordId = sendRecordId;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getHttpContent() {
        return httpContent;
    }

    public void setHttpContent(String httpContent) {
        this.httpContent = httpContent;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Integer getSendResult() {
        return sendResult;
    }

    public void setSendResult(Integer sendResult) {
        this.sendResult = sendResult;
    }

    public long getNextNotifyTime() {
        return nextNotifyTime;
    }

    /**
     * Takes a primitive long, so the field can never be null and stays 0 until set. Passing a null
     * Long here throws NullPointerException on unboxing; the Integer setters instead store null as
     * given.
     */
    public void setNextNotifyTime(long nextNotifyTime) {
        this.nextNotifyTime = nextNotifyTime;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    @Override
    public String toString() {
        // Appends the fields in declaration order. A null Integer or String prints as null, while
        // nextNotifyTime prints 0 when unset, and httpContent is copied in full, so the string
        // grows with the body.
        StringBuilder builder = new StringBuilder();
        builder.append("HttpSendRecord [sendRecordId=");
        builder.append(sendRecordId);
        builder.append(", httpUrl=");
        builder.append(httpUrl);
        builder.append(", httpContent=");
        builder.append(httpContent);
        builder.append(", retryTimes=");
        builder.append(retryTimes);
        builder.append(", sendResult=");
        builder.append(sendResult);
        builder.append(", nextNotifyTime=");
        builder.append(nextNotifyTime);
        builder.append(", delFlag=");
        builder.append(delFlag);
        builder.append("]");
        return builder.toString();
    }
}

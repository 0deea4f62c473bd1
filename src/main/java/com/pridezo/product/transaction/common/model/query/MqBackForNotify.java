/*
 * A reply that is filled only through setters and read back through toString, which lists each of
 * its nine fields by name; the class has no getters.
 */
package com.pridezo.product.transaction.common.model.query;

/**
 * A reply to the scheduling center about one of its commands.
 */
public class MqBackForNotify {

    private String jobCode;
    private String taskType;
    private String operateNo;
    private String result;
    private String remark;
    private String sendDate;
    private String sendTime;
    private String sendIp;
    private String sendOperator;

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setOperateNo(String operateNo) {
        this.operateNo = operateNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSendIp(String sendIp) {
        this.sendIp = sendIp;
    }

    public void setSendOperator(String sendOperator) {
        this.sendOperator = sendOperator;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null, because string concatenation renders null that
        // way.
        return "MqBackForNotify{"
                + "jobCode=" + jobCode
                + ", taskType=" + taskType
                + ", operateNo=" + operateNo
                + ", result=" + result
                + ", remark=" + remark
                + ", sendDate=" + sendDate
                + ", sendTime=" + sendTime
                + ", sendIp=" + sendIp
                + ", sendOperator=" + sendOperator
                + "}";
    }
}

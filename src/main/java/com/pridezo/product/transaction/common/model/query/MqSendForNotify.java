package com.pridezo.product.transaction.common.model.query;

/**
 * A command from the scheduling center: which job, of which task type.
 */
public class MqSendForNotify {

    private String jobCode;
    private String taskType;

    public String getJobCode() {
        return jobCode;
    }

    public String getTaskType() {
        return taskType;
    }
}

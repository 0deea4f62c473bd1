package com.pridezo.product.transaction.common.model.enumeration;

/**
 * The kind of a scheduling center command.
 */
public enum TaskType {
    CRONJOB("CRONJOB");

    private final String code;

    TaskType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}

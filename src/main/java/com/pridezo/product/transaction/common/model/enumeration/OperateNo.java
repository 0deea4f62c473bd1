package com.pridezo.product.transaction.common.model.enumeration;

/**
 * What a reply to the scheduling center reports: the command was received, or it is done.
 */
public enum OperateNo {
    RECEIVE_REBACK("RECEIVE_REBACK"), DONE("DONE");

    private final String code;

    OperateNo(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}

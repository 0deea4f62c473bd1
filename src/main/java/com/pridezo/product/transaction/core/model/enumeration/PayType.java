/*
 * Defines payment types with a single constant, APP, coded as Integer 1.
 */
package com.pridezo.product.transaction.core.model.enumeration;

public enum PayType {
    APP(1, "APP");

    private final Integer code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    PayType(Integer code, String text) {
        this.code = code;
        this.text = text;
    }

    public Integer code() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns APP only for an Integer equal to 1; null and every other value return null.
     */
    public static PayType codeOf(Integer code) {
        for(PayType val:values()) {
            if (val.code().equals(code)) {
                return val;
            }
        }
        return null;
    }
}

/*
 * Defines the one supported currency, CNY with int code 1, together with a reverse lookup.
 */
package com.pridezo.product.transaction.core.model.enumeration;

/**
 * 币种
 */
public enum  Currency {
    CNY(1, "人民币");
    private final int code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    Currency(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int code() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * Only 1 resolves. Any other int, such as a refund record's currency byte of 2 after unboxing,
     * gives null.
     */
    public static Currency codeOf(int code) {
        for(Currency val:values()) {
            if (val.code() == code) {
                return val;
            }
        }
        return null;
    }
}

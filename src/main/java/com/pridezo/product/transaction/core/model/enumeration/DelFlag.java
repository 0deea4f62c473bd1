/*
 * Holds the soft-delete flag values as boxed Integers: code 0 marks a row usable and 1 marks it
 * unusable.
 */
package com.pridezo.product.transaction.core.model.enumeration;

public enum DelFlag {
    AVAILABLE(0, "可用"), DISABLE(1, "不可用");
    private final Integer code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    DelFlag(Integer code, String text) {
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
     * Compares with equals on Integer, so codeOf(null) returns null, and a Byte argument must be
     * converted to Integer before it can be passed.
     */
    public static DelFlag codeOf(Integer code) {
        for(DelFlag val:values()) {
            if (val.code().equals(code)) {
                return val;
            }
        }
        return null;
    }
}

/*
 * A generic two-valued flag: TRUE is 1 and FALSE is 0, and each label covers enabled, done, yes
 * and success or their opposites.
 */
package com.pridezo.product.transaction.core.model.enumeration;

/**
 * 状态值  1 真 / 0 假
 */
public enum  Status {
    TRUE(1, "启用/已/是/成功"),
    FALSE(0, "禁用/未/否/失败");
    private final int code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    Status(Integer code, String text) {
        // The Integer argument is unboxed into the int field, and code() boxes it again so that
        // codeOf can compare with equals.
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
     * Returns null for a null argument and for any value other than 0 or 1.
     */
    public static Status codeOf(Integer code) {
        for(Status val:values()) {
            if (val.code().equals(code)) {
                return val;
            }
        }
        return null;
    }
}

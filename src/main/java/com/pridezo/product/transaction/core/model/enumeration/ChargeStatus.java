/*
 * Maps charge states to int codes: 1 to 5 cover the payment outcome and 8 to 10 the refund
 * outcome, leaving 6 and 7 unassigned.
 */
package com.pridezo.product.transaction.core.model.enumeration;

public enum ChargeStatus {
    WAITPAY(1, "等待支付"), PAYING(2, "支付中"), SUCCESS(3, "支付成功"), FAILED(4, "支付失败"),CLOSE(5, "支付关闭"),
    REFUNDING(8, "退款中"),REFUNDSUCCESS(9, "退款成功"), REFUNDFAIL(10, "退款失败");
    private final int code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    ChargeStatus(int code, String text) {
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
     * Returns the constant with an equal code, or null, so codeOf(6) and codeOf(7) yield null. A
     * null Integer passed here is unboxed at the call and throws NullPointerException.
     */
    public static ChargeStatus codeOf(int code) {
        for(ChargeStatus val:values()) {
            if (val.code() == code) {
                return val;
            }
        }
        return null;
    }
}

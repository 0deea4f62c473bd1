/*
 * Holds the statuses reported for a third-party trade, covering payment states (1, 3, 4 and 5) and
 * refund states (6, 9 and 10).
 */
package com.pridezo.product.transaction.core.model.enumeration;

/**
 * 第三方交易状态
 */
public enum ThirdTradeStatus {
    WAITPAY(1, "等待付款"), SUCCESS(3, "交易成功"), FAILED(4, "交易失败"),
    CLOSE(5, "交易关闭"),WAITREFUND(6, "退款待处理"),REFUNDSUCCESS(9, "退款成功"),
    REFINEDFAILED(10, "退款失败");
    private final int code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    ThirdTradeStatus(int code, String text) {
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
     * Codes 2, 7 and 8 have no constant, so codeOf returns null for them. The scan order does not
     * matter because every code is distinct.
     */
    public static ThirdTradeStatus codeOf(int code) {
        for(ThirdTradeStatus val:values()) {
            if (val.code() == code) {
                return val;
            }
        }
        return null;
    }
}

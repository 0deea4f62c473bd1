/*
 * Describes how a trade is paid: "1" is synchronous coupon or balance only, "2" is third-party
 * only, and "3" combines both.
 */
package com.pridezo.product.transaction.core.model.enumeration;

public enum  TradeBehavior {
    SYNCHRO("1", "仅使用优惠券,余额进行同步支付"),
    ASYNCHRO("2", "仅使用微信,支付宝,银联等三方支付"),
    COMBINED("3", "同步,异步组合支付");

    private final String code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    TradeBehavior(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String code() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * Uses exact String equality, so neither the int 1 nor the constant name "SYNCHRO" matches,
     * and null returns null.
     */
    public static TradeBehavior codeOf(String code) {
        for(TradeBehavior val:values()) {
            if (val.code().equals(code)) {
                return val;
            }
        }
        return null;
    }
}

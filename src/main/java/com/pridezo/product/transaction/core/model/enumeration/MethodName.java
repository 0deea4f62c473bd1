/*
 * Lists the payment methods currently supported, each keyed by a camel-case method string such as
 * "couponConsume".
 */
package com.pridezo.product.transaction.core.model.enumeration;

/**
 * 当前支持的支付方式
 */
public enum MethodName {
    COUPON_CONSUME("couponConsume", "券消费"), BALANCE_COMSUME("balanceConsume", "余额消费"), THIRD_PAY("thirdPay", "获取三方支付报文");
    private final String code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    MethodName(String code, String text) {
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
     * The match is exact and case-sensitive, so "CouponConsume", "couponconsume" and null all
     * return null.
     */
    public static MethodName codeOf(String code) {
        for(MethodName val:values()) {
            if (val.code().equals(code)) {
                return val;
            }
        }
        return null;
    }
}

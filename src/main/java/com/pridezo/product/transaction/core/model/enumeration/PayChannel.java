/*
 * Gives each payment channel a distinct power of ten, from 1 for platform activity up to 1000000
 * for third party, so every channel owns one decimal digit. These codes differ from ChannelMark's,
 * where MERC_COUPON is 1 rather than 1000.
 */
package com.pridezo.product.transaction.core.model.enumeration;

/**
 * 支付渠道
 */
public enum PayChannel {
    THIRD(1000000, "第三方渠道"), MERC_BALANCE(100000, "商家余额支付"), PLAT_BALANCE(10000, "平台余额支付"),
    MERC_COUPON(1000, "商家优惠券"), PLAT_COUPON(100, "平台优惠券"), MERC_ACTIVITY(10, "商家活动"),
    PLAT_ACTIVITY(1, "平台活动");
    private final int code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    PayChannel(int code, String text) {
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
     * Matches only a single exact code. A sum of channels such as 1000100 (THIRD plus PLAT_COUPON)
     * finds no constant and returns null.
     */
    public static PayChannel codeOf(int code) {
        for(PayChannel val:values()) {
            if (val.code() == code) {
                return val;
            }
        }
        return null;
    }
}

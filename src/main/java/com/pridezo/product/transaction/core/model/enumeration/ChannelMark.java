/*
 * Names nine payment sources with integer codes 1 to 9 and labels: coupons, balances and
 * activities for both merchant and platform, plus three channels coded 7 to 9. The codeOf method
 * maps a code back to its constant.
 */
package com.pridezo.product.transaction.core.model.enumeration;

/**
 * 渠道标识
 */

public enum  ChannelMark {
    MERC_COUPON(1, "商家优惠券"),
    PLAT_COUPON(2, "平台优惠券"),
    MERC_BLANCE(3, "商家余额"),
    PLAT_BLANCE(4, "平台余额"),
    MERC_ACTIVITY(5, "商家活动"),
    PLAT_ACTIVITY(6, "平台活动"),
    WX(7, "微信"),
    ZFB(8, "支付宝"),
    CUP(9, "银联");

    private final Integer code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    ChannelMark(Integer code, String text) {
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
     * Scans values() in order and compares with equals on the boxed code, so codeOf(null) or an
     * unknown code such as 10 returns null rather than throwing.
     */
    public static ChannelMark codeOf(Integer code) {
        for(ChannelMark val:values()) {
            if (val.code().equals(code)) {
                return val;
            }
        }
        return null;
    }
}

/*
 * Codes the third-party payment channels as 2, 3, 4, 5 and 9. These numbers differ from the codes
 * ChannelMark gives its own WX, ZFB and CUP constants, which are 7, 8 and 9.
 */
package com.pridezo.product.transaction.core.model.enumeration;

/**
 * 第三方支付渠道
 */
public enum ThirdPayChannel {
    WX(2, "微信APP支付"), ZFB(3, "支付宝APP支付"), CUP(4, "银联手机控件支付"), CASH(5, "现金支付"), JSBCDIRECT(9, "建行银企直连转账");
    private final int code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    ThirdPayChannel(int code, String text) {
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
     * Codes 1, 6, 7 and 8 are unassigned and return null here, as does any other unknown int.
     */
    public static ThirdPayChannel codeOf(int code) {
        for(ThirdPayChannel val:values()) {
            if (val.code() == code) {
                return val;
            }
        }
        return null;
    }
}

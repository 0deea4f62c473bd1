/*
 * Distinguishes immediate settlement, coded "1", from guaranteed payment, coded "2".
 */
package com.pridezo.product.transaction.core.model.enumeration;

public enum  TradeMode {
    IMMEDIATEPAY("1", "即时到账"),
    GUARANTEEPAY("2", "担保支付");

    private final String code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    TradeMode(String code, String text) {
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
     * Only the exact strings "1" and "2" resolve; anything else, including null, returns null.
     */
    public static TradeMode codeOf(String code) {
        for(TradeMode val:values()) {
            if (val.code().equals(code)) {
                return val;
            }
        }
        return null;
    }
}

/*
 * Encodes a combined trade outcome in one int. After the 100000 prefix, the hundreds digit gives
 * the synchronous part (3 success, 4 failure, 0 not used). The last two digits give the
 * third-party part (00 not used, 03 success, 04 failure, 05 message obtained, 07 closed, 09
 * message failed). For example, TRADE_ST_FC is 100000407, meaning synchronous failure and
 * third-party closed, and 100000202 stands for processing.
 */
package com.pridezo.product.transaction.core.model.enumeration;

public enum TradeStatus {
    TRADE_PAYING(100000202, "处理中"),
    TRADE_SYNCHTO_FN(100000400, "同步-支付失败,异步-三方支付-未启用"),
    TRADE_SYNCHTO_SN(100000300, "同步-支付成功,异步-三方支付-未启用"),
    TRADE_THIRD_NG(100000005, "同步-未启用,第三方-5-获取交易号成功,获取支付报文成功"),
    TRADE_THIRD_ND(100000009, "同步-未启用,第三方-9-获取三方支付报文失败"),
    TRADE_THIRD_NF(100000004, "同步-未启用,第三方-支付失败Fail"),
    TRADE_THIRD_NC(100000007, "同步-未启用,第三方-支付关闭Close"),
    TRADE_THIRD_NS(100000003, "同步-未启用,第三方-支付成功Success"),
    TRADE_ST_SG(100000305, "同步-支付成功Success,第三方-5-获取交易号成功,获取支付报文成功"),
    TRADE_ST_FD(100000409, "同步-支付失败Fail,第三方-9-获取三方支付报文失败"),
    TRADE_ST_FF(100000404, "同步-支付失败Fail,第三方-支付失败Fail"),
    TRADE_ST_FC(100000407, "同步-支付失败Fail,第三方-支付关闭Close"),
    TRADE_ST_SS(100000303, "同步-支付成功Success,第三方-支付成功Success");
    private final int code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    TradeStatus(int code, String text) {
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
     * Only the thirteen listed codes resolve. A combination the table lacks, such as 100000304
     * (synchronous success with third-party failure), returns null.
     */
    public static TradeStatus codeOf(int code) {
        for(TradeStatus val:values()) {
            if (val.code() == code) {
                return val;
            }
        }
        return null;
    }
}

/*
 * Maps the ordering client kind to a string code of "1", "2" or "3", and codeOf reverses the
 * mapping.
 */
package com.pridezo.product.transaction.core.model.enumeration;

public enum ClientType {
    IOS("1", "ios下单"), ANDRIOD("2", "android下单"), WEB("3", "web下单");
    private final String code;
    private final String text;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    ClientType(String code, String text) {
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
     * Matching uses exact String equality, so "01", " 1" and null all return null, and the int 1
     * cannot be passed.
     */
    public static ClientType codeOf(String code) {
        for(ClientType val:values()) {
            if (val.code().equals(code)) {
                return val;
            }
        }
        return null;
    }
}

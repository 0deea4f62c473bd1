/*
 * Content types for HttpClientParam; HttpClientUtil appends ;charset=UTF-8 to code() for
 * Content-Type.
 */
package com.pridezo.product.transaction.common.model.enumeration;

public enum MimeType {
    APPLICATION_JSON("application/json"), APPLICATION_FORM_URLENCODED("application/x-www-form-urlencoded");

    private final String code;

    MimeType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}

/*
 * SSL choices a HttpClientParam can carry; HttpClientUtil never reads them.
 */
package com.pridezo.product.transaction.common.model.enumeration;

public enum SSLType {
    NOSSL
}

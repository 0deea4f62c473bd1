/*
 * Request methods for HttpClientParam; name() becomes the method sent.
 */
package com.pridezo.product.transaction.common.model.enumeration;

public enum HttpMethodType {
    POST
}

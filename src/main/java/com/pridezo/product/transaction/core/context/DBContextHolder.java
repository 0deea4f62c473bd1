package com.pridezo.product.transaction.core.context;

/**
 * Holds the data source key of the current thread for DynamicDataSource; unset means the default.
 */
public class DBContextHolder {

    private static final ThreadLocal<String> contextHolder = new ThreadLocal<String>();

    public static String getDbType() {
        return contextHolder.get();
    }
}

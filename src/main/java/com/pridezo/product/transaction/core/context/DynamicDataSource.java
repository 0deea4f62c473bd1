/*
 * Picks the target data source for each connection by the key DBContextHolder.getDbType returns at
 * that moment.
 */
package com.pridezo.product.transaction.core.context;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource{
    @Override
    protected Object determineCurrentLookupKey() {
        return DBContextHolder.getDbType();
    }
}

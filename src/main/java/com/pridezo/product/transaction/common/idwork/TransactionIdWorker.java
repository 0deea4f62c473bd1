package com.pridezo.product.transaction.common.idwork;

import com.pridezo.platform.commons.id.IdWorker;

/**
 * Makes trade numbers: the yyyyMMdd of the sharding time they are made for, then a unique id.
 */
public class TransactionIdWorker extends IdWorker {

    public TransactionIdWorker(long workerId, long datacenterId) {
        super(workerId, datacenterId);
    }

    /**
     * @param shardingTime yyyyMMdd or yyyy-MM-dd
     */
    public String nextId(String shardingTime) {
        return shardingTime.replace("-", "") + nextId();
    }
}

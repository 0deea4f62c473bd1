package com.pridezo.product.transaction.common.idwork;

import com.pridezo.platform.commons.id.IdWorker;

/**
 * Makes send channel numbers: the yyyyMMdd of the sharding time they are made for, then a unique id.
 */
public class ChannelIdWorker extends IdWorker {

    public ChannelIdWorker(long workerId, long datacenterId) {
        super(workerId, datacenterId);
    }

    /**
     * @param shardingTime yyyyMMdd or yyyy-MM-dd
     */
    public String nextId(String shardingTime) {
        return shardingTime.replace("-", "") + nextId();
    }
}

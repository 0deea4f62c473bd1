package com.pridezo.product.transaction.common.idwork;

import com.pridezo.platform.commons.id.IdWorker;
import com.pridezo.platform.commons.id.enums.OrderIdType;
import com.pridezo.platform.commons.utils.lang.DateUtils;

/**
 * Makes platform order numbers (refund numbers): today's yyyyMMdd, then a unique id.
 */
public class OrderIdWorker extends IdWorker {

    public OrderIdWorker(long workerId, long datacenterId) {
        super(workerId, datacenterId);
    }

    public String nextId(OrderIdType orderIdType) {
        return DateUtils.getCurrentDate() + nextId();
    }
}

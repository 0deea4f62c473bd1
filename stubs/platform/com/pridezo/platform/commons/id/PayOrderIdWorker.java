/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.id;

public class PayOrderIdWorker extends IdWorker {

    public PayOrderIdWorker(long workerId, long datacenterId) {
        super(workerId, datacenterId);
    }
}

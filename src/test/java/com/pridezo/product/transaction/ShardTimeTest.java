/*
 * Checks that the trade and channel id workers embed the sharding day passed to nextId and that
 * ShardTimeUtil reads it back as yyyy-MM-dd. The trade worker takes the day as yyyyMMdd and the
 * channel worker as yyyy-MM-dd, and formatShardingTimeToCurrent turns the result of
 * formatShardingTime back into 20260105.
 */
package com.pridezo.product.transaction;

import static org.junit.Assert.assertEquals;

import com.pridezo.product.transaction.common.idwork.ChannelIdWorker;
import com.pridezo.product.transaction.common.idwork.TransactionIdWorker;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;

import org.junit.Test;

/**
 * Trade and send channel numbers carry the day of their sharding time, stored as yyyy-MM-dd.
 */
public class ShardTimeTest {

    @Test
    public void idsAndShardingTimesRoundTrip() {
        String tradeNumber = new TransactionIdWorker(11, 1).nextId("20261217");
        assertEquals("2026-12-17", ShardTimeUtil.fromTransactionId(tradeNumber));
        String scn = new ChannelIdWorker(12, 1).nextId("2026-01-05");
        assertEquals("2026-01-05", ShardTimeUtil.fromChannelId(scn));
        assertEquals("20260105", ShardTimeUtil.formatShardingTimeToCurrent(ShardTimeUtil.formatShardingTime("20260105")));
    }
}

package com.pridezo.product.transaction.common.util;

/**
 * Sharding times are stored as yyyy-MM-dd; trade and send channel numbers begin with the yyyyMMdd
 * of the sharding time they were made for.
 */
public final class ShardTimeUtil {

    private ShardTimeUtil() {
    }

    /**
     * yyyyMMdd or yyyy-MM-dd to yyyy-MM-dd.
     */
    public static String formatShardingTime(String shardingTime) {
        String day = shardingTime.replace("-", "");
        return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8);
    }

    /**
     * A stored yyyy-MM-dd back to yyyyMMdd.
     */
    public static String formatShardingTimeToCurrent(String shardingTime) {
        return shardingTime.replace("-", "");
    }

    public static String fromTransactionId(String transactionId) {
        return formatShardingTime(transactionId.substring(0, 8));
    }

    public static String fromChannelId(String channelId) {
        return formatShardingTime(channelId.substring(0, 8));
    }
}

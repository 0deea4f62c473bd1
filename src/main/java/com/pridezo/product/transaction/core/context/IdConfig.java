/*
 * Publishes twelve id-generator beans, one per kind of id, each built with its own fixed worker id
 * and the same datacenter id. That datacenter id is computed once, when the class loads, from the
 * text after the last dot of the local IP. A last part of 200 gives 200 % 32 = 8, while 37 and 5
 * both give 5. A last part that is not a number makes Long.valueOf throw, so the class, and with
 * it the context, fails to load.
 */
package com.pridezo.product.transaction.core.context;

import com.pridezo.platform.commons.id.AccountIdWorker;
import com.pridezo.platform.commons.id.FlowIdWorker;
import com.pridezo.platform.commons.id.FreezeIdWorker;
import com.pridezo.platform.commons.id.IdWorker;
import com.pridezo.platform.commons.id.PayIdWorker;
import com.pridezo.platform.commons.id.PayOrderIdWorker;
import com.pridezo.platform.commons.id.SettleOrderIdWorker;
import com.pridezo.platform.commons.id.TradeIdWorker;
import com.pridezo.platform.commons.id.UserIdWorker;
import com.pridezo.platform.commons.id.utils.IPUtils;
import com.pridezo.product.transaction.common.idwork.ChannelIdWorker;
import com.pridezo.product.transaction.common.idwork.OrderIdWorker;
import com.pridezo.product.transaction.common.idwork.TransactionIdWorker;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class IdConfig {
    // The last part of this host's IPv4 address, kept within the 5 bits of a datacenter id.
    private static long datacenterId = Long.valueOf(IPUtils.getLocalIp().substring(IPUtils.getLocalIp().lastIndexOf('.') + 1)) % 32;
    /**
     * Worker ids 1 to 12 are each handed to exactly one bean below, so no two generators here
     * share a worker and datacenter pair.
     */
    private static long accountNoWorkerId = 1;
    private static long freezeIdWorkerid = 2;
    private static long flowIdWorkerid = 3;
    private static long userIdWorkerid = 4;
    private static long settleorderid = 5;
    private static long payorderid = 6;
    private static long tradeid = 7;

    private static long payid = 8;
    /**
     * Goes to the general IdWorker bean; the numbers do not follow bean order, so check every
     * field before reusing a value.
     */
    private static long workerId = 9;
    private static long orderid = 10;
    private static long transactionId = 11;

    /**
     * 12 is the highest worker id in use; a new generator needs a value not already taken above.
     */
    private static long channelId = 12;

    @Bean
    public IdWorker idWorker() {
        return new IdWorker(workerId, datacenterId);
    }
    @Bean
    public AccountIdWorker accountIdWorker() {
        return new AccountIdWorker(accountNoWorkerId, datacenterId);
    }
    @Bean
    public FreezeIdWorker freezeIdWorker() {
        return new FreezeIdWorker(freezeIdWorkerid, datacenterId);
    }
    @Bean
    public FlowIdWorker flowIdWorker() {
        return new FlowIdWorker(flowIdWorkerid, datacenterId);
    }
    @Bean
    public UserIdWorker userIdWorker() {
        return new UserIdWorker(userIdWorkerid, datacenterId);
    }
    @Bean
    public SettleOrderIdWorker settleorderIdWorker() {
        return new SettleOrderIdWorker(settleorderid, datacenterId);
    }
    @Bean
    public PayOrderIdWorker payOrderIdWorker() {
        return new PayOrderIdWorker(payorderid, datacenterId);
    }
    @Bean
    public TradeIdWorker tradeIdWorker() {
        return new TradeIdWorker(tradeid, datacenterId);
    }
    @Bean
    public PayIdWorker payIdWorker() {
        return new PayIdWorker(payid, datacenterId);
    }

    @Bean
    public OrderIdWorker orderIdWorker() {
        return new OrderIdWorker(orderid, datacenterId);
    }

    @Bean
    public TransactionIdWorker transactionIdWorker() {
        return new TransactionIdWorker(transactionId, datacenterId);
    }

    @Bean
    public ChannelIdWorker channelIdWorker() {
        return new ChannelIdWorker(channelId, datacenterId);
    }

}

/*
 * Tests that drive the endpoints through the base class helpers, then read back trade rows,
 * gateway orders and scheduler replies. Each test first pays an order for a unique payer, then
 * closes it, queries it, or lets a scheduler command act on it, and checks return codes,
 * pay_status values and gateway state.
 */
package com.pridezo.product.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standins.SchedulerCommand;
import standins.StandIns;

/**
 * Close and query an order, the scheduler commands, and the merchant notification that fails.
 */
public class OrderTest extends TransactionTestBase {

    /**
     * Sets only merc_id and td_no, the fields closeOrder and queryOrder are given in these tests.
     */
    private static Map<String, String> byTradeNumber(String tradeNumber) {
        Map<String, String> form = new HashMap<>();
        form.put("merc_id", "M001");
        form.put("td_no", tradeNumber);
        return form;
    }

    private String gatewayOrder(String tradeNumber) {
        // 1000000 is the channel code that PayTest names THIRD, so this returns the third-party
        // leg's send channel number, which the gateway uses as its merchant order number.
        return sendChannelNumber(tradeNumber, 1000000);
    }

    @Test
    public void closingAnUnpaidOrderClosesItAtTheGatewayButAPaidOneStaysOpen() throws Exception {
        String tradeNumber = pay(tradeForm(unique("U")));
        String scn = gatewayOrder(tradeNumber);
        // The same trade under merchant M002 must be refused for close (000400) and for query
        // (000600), and the gateway order must stay WAITPAY.
        Map<String, String> byAnother = byTradeNumber(tradeNumber);
        byAnother.put("merc_id", "M002");
        assertEquals("000400", call("/Transaction/closeOrder", byAnother).get("ret_code"));
        assertEquals("000600", call("/Transaction/queryOrder", byAnother).get("ret_code"));
        assertEquals("WAITPAY", StandIns.GATEWAY.orderByMercOrderNo(scn).status());
        assertEquals("000000", call("/Transaction/closeOrder", byTradeNumber(tradeNumber)).get("ret_code"));
        assertEquals(5, trade(tradeNumber).get("pay_status"));
        assertEquals("CLOSE", StandIns.GATEWAY.orderByMercOrderNo(scn).status());

        // No callback is sent, so the close itself has to learn from the gateway that the trade is
        // paid; it refuses with 000402 and pay_status becomes 3.
        String paid = pay(tradeForm(unique("U")));
        StandIns.GATEWAY.pay(StandIns.GATEWAY.orderByMercOrderNo(gatewayOrder(paid)).tradeNo(), "ZFB");
        assertEquals("000402", call("/Transaction/closeOrder", byTradeNumber(paid)).get("ret_code"));
        assertEquals(3, trade(paid).get("pay_status"));
    }

    @Test
    public void queryOfAWaitingOrderAsksTheGateway() throws Exception {
        String tradeNumber = pay(tradeForm(unique("U")));
        assertEquals("WAITPAY", json(call("/Transaction/queryOrder", byTradeNumber(tradeNumber)).get("result")).get("pay_status"));
        // The trade is paid at the gateway without a callback, so the SUCCESS answer and the new
        // trade_status can only come from the query asking the gateway itself.
        StandIns.GATEWAY.pay(StandIns.GATEWAY.orderByMercOrderNo(gatewayOrder(tradeNumber)).tradeNo(), "WX");
        Map<String, String> answer = call("/Transaction/queryOrder", byTradeNumber(tradeNumber));
        assertEquals("000000", answer.get("ret_code"));
        assertEquals("SUCCESS", json(answer.get("result")).get("pay_status"));
        assertEquals(100000003, trade(tradeNumber).get("trade_status"));
    }

    @Test
    public void timedCloseCommandClosesAnExpiredUnpaidTradeAndReplies() throws Exception {
        // The expiry is 5 s from now, and the 6 s sleep below puts both trades past it before the
        // command runs.
        String expire = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 5000));
        String paying = pay(tradeForm(unique("U"), "time_expire", expire));
        // The command must leave this trade, set to trade_status 100000202, at pay_status 1, while
        // it closes the other one.
        jdbc.update("UPDATE t_pay_trade_info SET trade_status = 100000202 WHERE trade_number = ?", paying);
        String tradeNumber = pay(tradeForm(unique("U"), "time_expire", expire));
        Thread.sleep(6000);
        List<String> replies = SchedulerCommand.send("CJTRADETimingCloseTrade", "CRONJOB", 20000);
        assertEquals(2, replies.size());
        assertTrue(replies.get(0).contains("RECEIVE_REBACK"));
        assertTrue(replies.get(1).contains("DONE") && replies.get(1).contains("000000"));
        assertEquals(5, trade(tradeNumber).get("pay_status"));
        assertEquals(1, trade(paying).get("pay_status"));
    }

    @Test
    public void aFailedNotificationIsKeptAndRetriedByTheSchedulerCommand() throws Exception {
        // Due before the record below: an unsupported URL, and a failing one past its last retry interval.
        String missing = StandIns.setting("third_gateway").replace("/gateway", "/merchant/missing");
        jdbc.update("INSERT INTO t_http_send_record (http_url, http_content, retry_times, send_result, next_notify_time, del_flag) "
                + "VALUES ('ftp://127.0.0.1/notify', '{}', 0, 0, 0, 0), (?, '{}', 5, 0, 0, 0)", missing);
        // The notify URL points at a path the merchant side does not serve, so the notification
        // after the callback fails and one record with send_result 0 is kept.
        String tradeNumber = pay(tradeForm(unique("U"), "server_notify_url", missing));
        callBack(StandIns.GATEWAY.pay(StandIns.GATEWAY.orderByMercOrderNo(gatewayOrder(tradeNumber)).tradeNo(), "WX"));
        String like = "%" + tradeNumber + "%";
        await("a retry record is kept", () -> jdbc.queryForObject(
                "SELECT COUNT(*) FROM t_http_send_record WHERE http_content LIKE ? AND send_result = 0", Long.class, like) == 1);

        // The record is now due and aimed at the working notify path, so the retry command must
        // deliver it despite the two failing records that are due earlier.
        jdbc.update("UPDATE t_http_send_record SET next_notify_time = 0, http_url = ? WHERE http_content LIKE ?",
                missing.replace("missing", "notify"), like);
        List<String> replies = SchedulerCommand.send("CJTRADERetrySendHttp", "CRONJOB", 20000);
        assertTrue(replies.get(1).contains("000000"));
        // After delivery, send_result changes from 0 to 1 and the merchant holds the notification.
        assertEquals(1, jdbc.queryForObject("SELECT send_result FROM t_http_send_record WHERE http_content LIKE ?",
                Integer.class, like).intValue());
        assertTrue(StandIns.MERCHANT.received().stream().anyMatch(n -> n.get("result").contains(tradeNumber)));
    }
}

/*
 * Drives the refund endpoints end to end through the helpers of TransactionTestBase. Each test
 * pays a trade, refunds parts of it with refundForm, and checks the ret_code of each answer, the
 * rows in t_refund_trade_info and t_pay_trade_info, and the result of /Transaction/queryRefund.
 * paidTrade is the usual start: it pays, finds the detail row of channel type 1000000, lets
 * StandIns.GATEWAY pay that order and posts the gateway's notice to the callback. The gateway
 * refund query is called directly on ThirdQueryRefundService. The last test sends refund messages
 * on the two RabbitTemplates and polls StandIns.BALANCE and StandIns.COUPON until the legs are
 * given back.
 */
package com.pridezo.product.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridezo.product.transaction.core.model.form.ThirdQryRefundResult;
import com.pridezo.product.transaction.core.service.ThirdQueryRefundService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;

import standins.StandIns;

/**
 * Refund, the refund queries, the balance and coupon refund messages, and the refund rules.
 */
public class RefundTest extends TransactionTestBase {

    /**
     * Called directly rather than through an endpoint, to read the refunds StandIns.GATEWAY holds
     * for a gateway trade number.
     */
    @Resource
    private ThirdQueryRefundService thirdQueryRefundService;
    /**
     * convertAndSend with only a body uses the template's default exchange and routing key, so
     * where the message goes is set by the context's configuration.
     */
    @Resource
    private RabbitTemplate rabbitBalanceRefundProducerTemplate;
    @Resource
    private RabbitTemplate rabbitCouponRefundProducerTemplate;

    /**
     * A third-party pay of 10.00, paid at the gateway and called back; returns its trade number.
     */
    private String paidTrade() throws Exception {
        // The default tradeForm puts the whole 10.00 on channel WX.
        String tradeNumber = pay(tradeForm(unique("U")));
        // The detail row of channel type 1000000 holds the number the order was sent under, which
        // the gateway looks up as its merchant order number.
        String scn = sendChannelNumber(tradeNumber, 1000000);
        String notice = StandIns.GATEWAY.pay(StandIns.GATEWAY.orderByMercOrderNo(scn).tradeNo(), "WX");
        // Every test that starts from paidTrade makes its refunds only after this callback.
        callBack(notice);
        return tradeNumber;
    }

    /**
     * The refund is taken wholly from the channel, with channel_amt equal to refund_amt and no
     * fee, for merchant M001; tests override channel_amt or add other_amt to split it.
     */
    private static Map<String, String> refundForm(String tradeNumber, String mercRefundNo, String amount) {
        Map<String, String> form = new HashMap<>();
        form.put("merc_id", "M001");
        form.put("td_no", tradeNumber);
        form.put("merc_refund_no", mercRefundNo);
        form.put("refund_amt", amount);
        form.put("channel_amt", amount);
        form.put("fee_amt", "0.00");
        form.put("payer_no", "U");
        form.put("currency", "CNY");
        form.put("receiver_no", "R001");
        return form;
    }

    private Map<String, String> queryRefund(String tradeNumber) throws Exception {
        return queryRefund(tradeNumber, "M001");
    }

    /**
     * The answer's result is itself JSON text, which callers parse again with json.
     */
    private Map<String, String> queryRefund(String tradeNumber, String mercId) throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("merc_id", mercId);
        query.put("trade_no", tradeNumber);
        query.put("receiver_no", "R001");
        return call("/Transaction/queryRefund", query);
    }

    @Test
    public void refundOfAPaidTradeIsRecordedOnceAndQueried() throws Exception {
        String tradeNumber = paidTrade();
        String mercRefundNo = unique("MR");
        // M002 asks to refund M001's trade and is refused with 000600; being made first, it must
        // not appear in the count of 1 checked below.
        Map<String, String> byAnother = refundForm(tradeNumber, unique("MR"), "4.00");
        byAnother.put("merc_id", "M002");
        assertEquals("000600", call("/Transaction/refund", byAnother).get("ret_code"));
        Map<String, String> form = refundForm(tradeNumber, mercRefundNo, "4.00");
        form.put("server_notify_url", "http://127.0.0.1:8090/merchant/notify");
        Map<String, String> answer = call("/Transaction/refund", form);
        assertEquals("000000", answer.get("ret_code"));
        assertEquals(mercRefundNo, json(answer.get("result")).get("merc_refund_no"));
        // The row is found by the merchant's refund number; refund_status holds 9 right after the
        // call.
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM t_refund_trade_info WHERE merc_refund_no = ?", mercRefundNo);
        assertEquals(9, ((Number) row.get("refund_status")).intValue());
        assertEquals("M001", row.get("merc_id"));
        assertEquals(form.get("server_notify_url"), row.get("server_notify_url"));
        // Reusing mercRefundNo, even with another amount, gives 000803, so only one row exists per
        // merchant refund number.
        assertEquals("000803", call("/Transaction/refund", refundForm(tradeNumber, mercRefundNo, "1.00")).get("ret_code"));

        // Only the accepted 4.00 refund is counted; the refused M002 request and the repeated
        // number are not.
        Map<String, String> result = json(queryRefund(tradeNumber).get("result"));
        assertEquals("1", result.get("refund_count"));
        assertEquals("4.00", result.get("refund_total_amount"));
        assertTrue(result.get("refund_detail").contains(mercRefundNo));
        // Querying as M002 is refused with the same code as refunding as M002.
        assertEquals("000600", queryRefund(tradeNumber, "M002").get("ret_code"));
    }

    @Test
    public void refundQueryOfABalanceAndCouponTradeHasNoChannel() throws Exception {
        // Paid wholly by 12.00 of balance and 8.00 of coupon; channel_amt and trade_channel are
        // removed, so there is no gateway step and no callback.
        String tradeNumber = pay(tradeForm(unique("U"), "order_amt", "20.00", "trade_amt", "20.00", "channel_amt", null,
                "trade_channel", null, "other_amt", otherAmt("12.00", "8.00", unique("C"))));
        Map<String, String> refund = refundForm(tradeNumber, unique("MR"), "20.00");
        refund.put("channel_amt", "0.00");
        // No voucher_id is passed for the refund, only the two amounts.
        refund.put("other_amt", otherAmt("12.00", "8.00", null));
        assertEquals("000000", call("/Transaction/refund", refund).get("ret_code"));

        Map<String, String> answer = queryRefund(tradeNumber);
        assertEquals("000000", answer.get("ret_code"));
        Map<String, String> result = json(answer.get("result"));
        // The single refund call with two legs is counted as 2, and with no channel leg the answer
        // has no refund_channel key.
        assertEquals("2", result.get("refund_count"));
        assertFalse(result.containsKey("refund_channel"));
    }

    @Test
    public void refundBeyondWhatRemainsIsRefused() throws Exception {
        String tradeNumber = paidTrade();
        // 6.00 of the 10.00 paid is refunded, leaving 4.00; asking 4.01 is refused with 000801,
        // and refund_amount on the trade stays 6.00.
        assertEquals("000000", call("/Transaction/refund", refundForm(tradeNumber, unique("MR"), "6.00")).get("ret_code"));
        assertEquals("000801", call("/Transaction/refund", refundForm(tradeNumber, unique("MR"), "4.01")).get("ret_code"));
        assertEquals(0, new BigDecimal("6.00").compareTo(jdbc.queryForObject(
                "SELECT refund_amount FROM t_pay_trade_info WHERE trade_number = ?", BigDecimal.class, tradeNumber)));
    }

    @Test
    public void refundsOfACombinedTradeKeepToTheChannelPartAndRecordIt() throws Exception {
        // A 10.00 trade paid 7.00 by channel and 3.00 by balance; the callback below completes the
        // channel part.
        String tradeNumber = pay(tradeForm(unique("U"), "channel_amt", "7.00", "other_amt", otherAmt("3.00", null, null)));
        callBack(StandIns.GATEWAY.pay(StandIns.GATEWAY.orderByMercOrderNo(sendChannelNumber(tradeNumber, 1000000)).tradeNo(), "WX"));
        assertEquals("000000", call("/Transaction/refund", refundForm(tradeNumber, unique("MR"), "5.00")).get("ret_code"));
        // After 5.00 back by channel, only 2.00 of the 7.00 channel part remains, so a 3.00
        // channel refund gives 000802 though 5.00 of the trade is still unrefunded.
        assertEquals("000802", call("/Transaction/refund", refundForm(tradeNumber, unique("MR"), "3.00")).get("ret_code"));

        // Here the 1.00 channel part fits, but 4.00 of balance exceeds the 3.00 paid by balance,
        // giving 000808.
        Map<String, String> beyondBalance = refundForm(tradeNumber, unique("MR"), "5.00");
        beyondBalance.put("channel_amt", "1.00");
        beyondBalance.put("other_amt", otherAmt("4.00", null, null));
        assertEquals("000808", call("/Transaction/refund", beyondBalance).get("ret_code"));
        assertEquals(0, new BigDecimal("6.00").compareTo(jdbc.queryForObject(
                "SELECT refund_amount FROM t_pay_trade_info WHERE trade_number = ?", BigDecimal.class, tradeNumber)));
    }

    @Test
    public void gatewayRefundQueryReadsTheGatewaysRefunds() throws Exception {
        String tradeNumber = paidTrade();
        // The refund's ret_code is not checked; the gateway's own records are read instead.
        call("/Transaction/refund", refundForm(tradeNumber, unique("MR"), "2.50"));
        // The gateway's trade number is looked up through the same send channel number paidTrade
        // used.
        String gatewayTradeNo = StandIns.GATEWAY.orderByMercOrderNo(sendChannelNumber(tradeNumber, 1000000)).tradeNo();
        ThirdQryRefundResult result = thirdQueryRefundService.queryRefund("M001", gatewayTradeNo, "R001");
        assertEquals("1", result.getRefundCount());
        // getRefundTotalAmount is a floating-point number, compared within 0.001, while each
        // detail's amount is the string 2.50.
        assertEquals(2.5, result.getRefundTotalAmount(), 0.001);
        assertEquals("2.50", result.getRefundDetails().get(0).getRefundAmount());
    }

    @Test
    public void balanceAndCouponRefundMessagesGiveTheirLegsBack() throws Exception {
        String payer = unique("U");
        String coupon = unique("C");
        // Paid 5.00 by balance and 5.00 by the new coupon, with no channel leg.
        String tradeNumber = pay(tradeForm(payer, "channel_amt", null, "trade_channel", null,
                "other_amt", otherAmt("5.00", "5.00", coupon)));
        // Each body is JSON naming one leg by thirdBillNo: the detail row of type 10000 goes to
        // the balance template, the row of type 100 to the coupon template.
        rabbitBalanceRefundProducerTemplate.convertAndSend("{\"thirdBillNo\":\"" + sendChannelNumber(tradeNumber, 10000) + "\"}");
        rabbitCouponRefundProducerTemplate.convertAndSend("{\"thirdBillNo\":\"" + sendChannelNumber(tradeNumber, 100) + "\"}");
        // The messages are consumed asynchronously, so await polls; the balance counts as given
        // back once the payer's equals that reported for nobody, an account no test pays from.
        await("the balance is given back", () -> StandIns.BALANCE.balanceOf(payer).compareTo(StandIns.BALANCE.balanceOf("nobody")) == 0);
        await("the coupon is given back", () -> !StandIns.COUPON.couponInUse(coupon));
    }
}

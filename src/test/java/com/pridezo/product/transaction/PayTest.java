/*
 * Tests of the pay path. Each builds a tradeForm for a unique payer, sends it through call, and
 * checks the answer's ret_code and result, the trade row, the payer's balance and coupons, and the
 * orders the gateway holds. Effects that come later, such as merchant notification and accounting,
 * are awaited rather than checked at once, and the last tests check the refusal codes for bad
 * amounts, repeated orders, a refused leg and bad signatures.
 */
package com.pridezo.product.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pridezo.product.transaction.common.service.BaseRedisService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

import standins.GatewayStandIn;
import standins.StandIns;

/**
 * Pay an order (third-party, balance and coupon, combined), the pay result callback, the merchant
 * notification and the accounting messages, and the rules of the pay path.
 */
public class PayTest extends TransactionTestBase {

    /**
     * Channel codes passed to sendChannelNumber to find one leg's send channel number: third
     * party, platform balance and platform coupon.
     */
    private static final int THIRD = 1000000;
    private static final int PLAT_BALANCE = 10000;
    private static final int PLAT_COUPON = 100;

    @Resource
    private BaseRedisService baseRedisService;

    @Test
    public void thirdPartyPayThenPaidAtTheGatewayNotifiesTheMerchant() throws Exception {
        Map<String, String> answer = call("/Transaction/trade", tradeForm(unique("U")));
        assertEquals("000000", answer.get("ret_code"));
        Map<String, String> result = json(answer.get("result"));
        String tradeNumber = result.get("td_no");
        String scn = sendChannelNumber(tradeNumber, THIRD);
        // The SDK parameters returned to the merchant must also be cached in Redis under T001_
        // followed by the third-party send channel number.
        assertEquals(result.get("arouseSDKParam"), baseRedisService.getRedisValue("T001_" + scn));

        GatewayStandIn.Order order = StandIns.GATEWAY.orderByMercOrderNo(scn);
        assertEquals("APP001", order.appId());
        // Paying at the gateway returns the notice it posts back; passing that notice to callBack
        // must answer SUCCESS and move pay_status to 3.
        String notice = StandIns.GATEWAY.pay(order.tradeNo(), "WX");
        assertEquals("SUCCESS", callBack(notice));
        assertEquals(3, trade(tradeNumber).get("pay_status"));

        // The merchant notification is sent separately from the callback answer, so the test waits
        // for it.
        await("the merchant is notified", () -> StandIns.MERCHANT.received().stream()
                .anyMatch(n -> n.get("result").contains(tradeNumber)));
    }

    @Test
    public void balanceAndCouponPayIsAccounted() throws Exception {
        String payer = unique("U");
        String coupon = unique("C");
        // With channel_amt and trade_channel removed, the trade is paid only from a 6.00 balance
        // and a 4.00 coupon, so it completes at once with pay_status 3 and an account_date in the
        // answer.
        Map<String, String> answer = call("/Transaction/trade", tradeForm(payer, "channel_amt", null,
                "trade_channel", null, "other_amt", otherAmt("6.00", "4.00", coupon)));
        assertEquals("000000", answer.get("ret_code"));
        String tradeNumber = json(answer.get("result")).get("td_no");
        assertNotNull(json(answer.get("result")).get("account_date"));
        assertEquals(3, trade(tradeNumber).get("pay_status"));
        // A balance of 994.00 means 6.00 was taken from the payer's 1000.00.
        assertEquals(0, new BigDecimal("994.00").compareTo(StandIns.BALANCE.balanceOf(payer)));
        assertTrue(StandIns.COUPON.couponInUse(coupon));

        String balanceScn = sendChannelNumber(tradeNumber, PLAT_BALANCE);
        String couponScn = sendChannelNumber(tradeNumber, PLAT_COUPON);
        // Each leg goes to the gateway for accounting afterwards, so the test waits until both
        // gateway orders are marked accounted.
        await("both legs are accounted", () -> accounted(balanceScn) && accounted(couponScn));
        assertEquals("APP001", StandIns.GATEWAY.orderByMercOrderNo(balanceScn).appId());
        assertEquals("APP001", StandIns.GATEWAY.orderByMercOrderNo(couponScn).appId());
        assertEquals("6.00", StandIns.GATEWAY.orderByMercOrderNo(balanceScn).balanceAmt());
        assertEquals("4.00", StandIns.GATEWAY.orderByMercOrderNo(couponScn).couponAmt());
    }

    /**
     * The order is null until the leg reaches the gateway, and that counts as not yet accounted.
     */
    private static boolean accounted(String mercOrderNo) {
        GatewayStandIn.Order order = StandIns.GATEWAY.orderByMercOrderNo(mercOrderNo);
        return order != null && order.accounted();
    }

    @Test
    public void combinedPayDeductsTheBalanceAndOpensAGatewayOrder() throws Exception {
        String payer = unique("U");
        // 7.00 goes through the channel and 3.00 comes from the balance. The balance is taken at
        // once, leaving 997.00, while the third-party order waits and the trade shows trade_status
        // 100000305.
        Map<String, String> answer = call("/Transaction/trade", tradeForm(payer, "channel_amt", "7.00",
                "other_amt", otherAmt("3.00", null, null)));
        assertEquals("000000", answer.get("ret_code"));
        Map<String, String> result = json(answer.get("result"));
        assertNotNull(result.get("arouseSDKParam"));
        assertEquals(100000305, trade(result.get("td_no")).get("trade_status"));
        assertEquals(0, new BigDecimal("997.00").compareTo(StandIns.BALANCE.balanceOf(payer)));
        assertEquals("WAITPAY", StandIns.GATEWAY.orderByMercOrderNo(sendChannelNumber(result.get("td_no"), THIRD)).status());
    }

    @Test
    public void amountsAndFormsAreChecked() throws Exception {
        // Each bad field gets its own code: a negative channel amount gives 000502, three decimals
        // give 000503, a non-numeric amount gives 000504, and a missing order number gives 000501.
        assertEquals("000502", call("/Transaction/trade", tradeForm("U", "channel_amt", "-1.00")).get("ret_code"));
        assertEquals("000503", call("/Transaction/trade", tradeForm("U", "order_amt", "10.001")).get("ret_code"));
        assertEquals("000504", call("/Transaction/trade", tradeForm("U", "trade_amt", "ten")).get("ret_code"));
        assertEquals("000501", call("/Transaction/trade", tradeForm("U", "merc_order_no", null)).get("ret_code"));
    }

    @Test
    public void payPathNeedsAnAmountAndRefusesActivities() throws Exception {
        // A zero channel amount is refused with 000132. The activity other_amt is correctly signed
        // with sign_key, so its 000510 refusal is about the activity amount, not the signature.
        assertEquals("000132", call("/Transaction/trade", tradeForm("U", "channel_amt", "0.00")).get("ret_code"));
        Map<String, String> activityAmt = new HashMap<>();
        activityAmt.put("activity_amt", "1.00");
        activityAmt.put("signature", StandIns.sign(activityAmt, StandIns.setting("sign_key")));
        String activity = GSON.toJson(activityAmt);
        assertEquals("000510", call("/Transaction/trade", tradeForm("U", "other_amt", activity)).get("ret_code"));
    }

    @Test
    public void repeatedPayOfAPaidClosedOrChangedOrderIsRefused() throws Exception {
        Map<String, String> paid = tradeForm(unique("U"), "channel_amt", null, "trade_channel", null,
                "other_amt", otherAmt("10.00", null, null));
        pay(paid);
        // Resending the same form gets 000118 for a paid trade, 000119 for a closed one, and for a
        // waiting trade 000513 with a changed channel amount or 000516 with a changed order
        // amount.
        assertEquals("000118", call("/Transaction/trade", paid).get("ret_code"));

        Map<String, String> closed = tradeForm(unique("U"));
        Map<String, String> close = new HashMap<>();
        close.put("merc_id", "M001");
        close.put("td_no", pay(closed));
        assertEquals("000000", call("/Transaction/closeOrder", close).get("ret_code"));
        assertEquals("000119", call("/Transaction/trade", closed).get("ret_code"));

        Map<String, String> waiting = tradeForm(unique("U"));
        pay(waiting);
        waiting.put("channel_amt", "9.00");
        assertEquals("000513", call("/Transaction/trade", waiting).get("ret_code"));
        // channel_amt is set back to 10.00 so that only order_amt differs.
        waiting.put("channel_amt", "10.00");
        waiting.put("order_amt", "11.00");
        assertEquals("000516", call("/Transaction/trade", waiting).get("ret_code"));
    }

    @Test
    public void aRefusedLegRollsTheWholeTradeBack() throws Exception {
        String payer = unique("U");
        String coupon = unique("C");
        String merchantCoupon = unique("MC");
        // 1000.01 from balance, 3.99 from a coupon and a 1.00 attach voucher add up to the 1005.00
        // order. The balance leg is more than the 1000.00 a new payer holds, so the whole trade is
        // refused with 000128.
        Map<String, String> form = tradeForm(payer, "channel_amt", null, "trade_channel", null,
                "order_amt", "1005.00", "trade_amt", "1005.00", "other_amt", otherAmt("1000.01", "3.99", coupon),
                "attach_amt", "{\"attach_voucher_amt\":\"1.00\",\"attach_voucher_id\":\"" + merchantCoupon + "\"}");
        assertEquals("000128", call("/Transaction/trade", form).get("ret_code"));
        // The refused trade still has a row, found here through its merchant order number.
        String tradeNumber = jdbc.queryForObject("SELECT trade_number FROM t_pay_trade_info WHERE merc_order_number = ?",
                String.class, form.get("merc_order_no"));
        // After the rollback: pay_status 1, trade_status 100000400, no live detail rows, both
        // coupons freed, and the payer's balance equal to that of an account never used.
        Map<String, Object> row = trade(tradeNumber);
        assertEquals(1, row.get("pay_status"));
        assertEquals(100000400, row.get("trade_status"));
        assertEquals(0, (long) jdbc.queryForObject("SELECT COUNT(*) FROM t_pay_trade_detail_info WHERE trade_number = ? "
                + "AND del_flag = 0", Long.class, tradeNumber));
        await("both used coupons are given back", () -> !StandIns.COUPON.couponInUse(coupon)
                && !StandIns.COUPON.couponInUse(merchantCoupon));
        assertEquals(0, StandIns.BALANCE.balanceOf("nobody").compareTo(StandIns.BALANCE.balanceOf(payer)));
    }

    @Test
    public void requestsWithABadSignatureAreRefused() throws Exception {
        Map<String, String> form = tradeForm("U");
        // It is posted with send so the forged signature goes out exactly as written.
        form.put("signature", "NOT-A-SIGNATURE");
        assertEquals("000505", send("/Transaction/trade", GSON.toJson(form)).get("ret_code"));
        // Changing the amount inside other_amt after it was signed must also fail the check, as
        // must a callback whose signature is X.
        String tampered = otherAmt("6.00", null, null).replace("6.00", "0.01");
        assertEquals("000505", call("/Transaction/trade", tradeForm("U", "other_amt", tampered)).get("ret_code"));
        assertEquals("000505", json(callBack("{\"ret_code\":\"000000\",\"result\":\"{}\",\"signature\":\"X\"}")).get("ret_code"));
    }
}

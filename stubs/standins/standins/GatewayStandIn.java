/*
 * Stand-in for the payment gateway: JSON posts signed with the gateway key (xinyi_sign_key), at the
 * paths of the *_url settings below third_gateway, answered with ret_code, ret_msg, result (a JSON
 * string), salt and signature. It keeps its orders; /gateway/pay?trade_no=..&channel=.. lets a person
 * pay one, which posts the signed pay result to the order's notify_url.
 */
package standins;

import com.pridezo.platform.commons.utils.web.HttpUtils;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class GatewayStandIn {

    /** One order of the gateway, opened by a unified order. */
    public static final class Order {
        final String tradeNo;
        final String mercOrderNo;
        final String mercId;
        final BigDecimal amount;
        final String couponAmt;
        final String balanceAmt;
        final String notifyUrl;
        String status = "WAITPAY";
        String channel;
        String accountDate;
        boolean accounted;
        /** the appid of the last pay body or account request */
        String appId;
        BigDecimal refunded = BigDecimal.ZERO;
        BigDecimal refundedFee = BigDecimal.ZERO;
        final List<Map<String, String>> refunds = new ArrayList<>();

        Order(String tradeNo, Map<String, String> request) {
            this.tradeNo = tradeNo;
            this.mercOrderNo = request.get("merc_order_no");
            this.mercId = request.get("merc_id");
            this.amount = new BigDecimal(request.get("trade_amt"));
            this.couponAmt = request.get("priAmt");
            this.balanceAmt = request.get("packAmt");
            this.notifyUrl = request.get("notify_url");
        }

        public String status() {
            return status;
        }

        public boolean accounted() {
            return accounted;
        }

        public String appId() {
            return appId;
        }

        public String couponAmt() {
            return couponAmt;
        }

        public String balanceAmt() {
            return balanceAmt;
        }

        public String tradeNo() {
            return tradeNo;
        }

        public BigDecimal refunded() {
            return refunded;
        }
    }

    /** A refusal: the ret_code and message the gateway answers. */
    private static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());
    private final Map<String, Order> byMercOrderNo = new HashMap<>();
    private final Map<String, Order> byTradeNo = new HashMap<>();

    public synchronized Order orderByMercOrderNo(String mercOrderNo) {
        return byMercOrderNo.get(mercOrderNo);
    }

    void handle(HttpExchange exchange) throws IOException {
        String action = StandIns.action(exchange);
        if ("pay".equals(action)) {
            Map<String, String> query = StandIns.form(exchange.getRequestURI().getRawQuery());
            Map<String, String> shown = new LinkedHashMap<>();
            try {
                String notice = pay(query.get("trade_no"), query.get("channel"));
                shown.put("notified", notice);
                shown.put("answer", HttpUtils.sendHttpPost(byTradeNo.get(query.get("trade_no")).notifyUrl, notice, 10000, "UTF-8", "application/json"));
            } catch (Refusal e) {
                shown.put("refused", e.getMessage());
            } catch (IOException e) {
                shown.put("answer", "cannot reach the notify_url: " + e);
            }
            StandIns.answer(exchange, 200, "application/json", StandIns.GSON.toJson(shown));
            return;
        }
        Map<String, String> request = StandIns.jsonMap(StandIns.body(exchange));
        Map<String, String> answer = new LinkedHashMap<>();
        try {
            if (!StandIns.verified(request, StandIns.setting("xinyi_sign_key"))) {
                throw new Refusal("100001", "signature does not verify");
            }
            answer.put("result", StandIns.GSON.toJson(act(action, request)));
            answer.put("ret_code", "000000");
            answer.put("ret_msg", "成功");
        } catch (Refusal e) {
            answer.put("ret_code", e.code);
            answer.put("ret_msg", e.getMessage());
        }
        answer.put("salt", UUID.randomUUID().toString());
        answer.put("signature", StandIns.sign(answer, StandIns.setting("xinyi_sign_key")));
        StandIns.answer(exchange, 200, "application/json", StandIns.GSON.toJson(answer));
    }

    private synchronized Object act(String action, Map<String, String> request) throws Refusal {
        Map<String, Object> result = new LinkedHashMap<>();
        if (path("unifiedorder_url").equals(action)) {
            Order order = byMercOrderNo.get(request.get("merc_order_no"));
            if (order == null) {
                order = new Order("T" + sequence.incrementAndGet(), request);
                byMercOrderNo.put(order.mercOrderNo, order);
                byTradeNo.put(order.tradeNo, order);
            }
            result.put("trade_no", order.tradeNo);
            return result;
        }
        if (path("close_order_url").equals(action)) {
            Order order = byMercOrderNo.get(request.get("merc_order_no"));
            if (order == null) {
                throw new Refusal("100002", "unknown order " + request.get("merc_order_no"));
            }
            if ("SUCCESS".equals(order.status)) {
                throw new Refusal("100003", "order " + order.mercOrderNo + " is paid and cannot be closed");
            }
            order.status = "CLOSE";
            result.put("merc_order_no", order.mercOrderNo);
            return result;
        }
        Order order = byTradeNo.get(request.get("trade_no"));
        if (order == null) {
            throw new Refusal("100002", "unknown trade " + request.get("trade_no"));
        }
        if (path("thd_sdk_url").equals(action)) {
            order.channel = request.get("tradeChannel");
            order.appId = request.get("appid");
            result.put("arouseSDKParam", "channel=" + order.channel + "&trade_no=" + order.tradeNo + "&amount=" + order.amount
                    + "&sign=" + StandIns.md5(order.channel + order.tradeNo + order.amount));
        } else if (path("qry_order_url").equals(action)) {
            result.put("trade_no", order.tradeNo);
            result.put("trade_sts", order.status);
            result.put("account_date", order.accountDate);
            result.put("pay_channel", order.channel);
        } else if (path("account_url").equals(action)) {
            order.accounted = true;
            order.appId = request.get("appid");
            order.accountDate = today();
            result.put("trade_no", order.tradeNo);
            result.put("account_date", order.accountDate);
        } else if (path("refund_url").equals(action)) {
            BigDecimal amount = new BigDecimal(request.get("refund_amount"));
            BigDecimal paid = "SUCCESS".equals(order.status) ? order.amount : BigDecimal.ZERO;
            if (order.refunded.add(amount).compareTo(paid) > 0) {
                throw new Refusal("100004", "refund " + amount + " is more than the " + paid.subtract(order.refunded) + " left of " + order.tradeNo);
            }
            order.refunded = order.refunded.add(amount);
            order.refundedFee = order.refundedFee.add(new BigDecimal(request.get("fee_amount")));
            Map<String, String> refund = new LinkedHashMap<>();
            refund.put("refund_no", "R" + sequence.incrementAndGet());
            refund.put("merc_refund_no", request.get("merc_refund_no"));
            refund.put("refund_amount", amount.toPlainString());
            refund.put("refund_fee", request.get("fee_amount"));
            refund.put("refund_account_date", today());
            refund.put("refund_status", "REFUNDSUCCESS");
            order.refunds.add(refund);
            result.put("merc_refund_no", refund.get("merc_refund_no"));
            result.put("refund_no", refund.get("refund_no"));
        } else if (path("refund_qry_url").equals(action)) {
            result.put("trade_no", order.tradeNo);
            result.put("merc_order_no", order.mercOrderNo);
            result.put("trade_amt", order.amount);
            result.put("currency", "CNY");
            result.put("refund_count", String.valueOf(order.refunds.size()));
            result.put("refund_total_amount", order.refunded);
            result.put("refund_total_fee", order.refundedFee);
            result.put("refund_channel", order.channel);
            result.put("refund_detail", order.refunds);
        } else {
            throw new Refusal("100005", "unknown path " + action);
        }
        return result;
    }

    /**
     * Marks the order paid by the channel and returns the signed pay result for its notify_url.
     */
    public synchronized String pay(String tradeNo, String channel) throws Refusal {
        Order order = byTradeNo.get(tradeNo);
        if (order == null || !"WAITPAY".equals(order.status)) {
            throw new Refusal("100006", "trade " + tradeNo + " cannot be paid");
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        order.status = "SUCCESS";
        order.channel = channel;
        order.accountDate = now.substring(0, 8);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("tradeNo", order.tradeNo);
        result.put("mchtOdrNo", order.mercOrderNo);
        result.put("payChannel", channel);
        result.put("tradeAmount", order.amount);
        result.put("tradeStatus", order.status);
        result.put("accountDate", order.accountDate);
        result.put("payDate", now.substring(0, 8));
        result.put("payTime", now.substring(8));
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("ret_code", "000000");
        notice.put("ret_msg", "成功");
        notice.put("merc_id", order.mercId);
        notice.put("salt", UUID.randomUUID().toString());
        notice.put("result", StandIns.GSON.toJson(result));
        notice.put("signature", StandIns.sign(notice, StandIns.setting("xinyi_sign_key")));
        return StandIns.GSON.toJson(notice);
    }

    private static String path(String setting) {
        return StandIns.setting(setting).substring(1);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}

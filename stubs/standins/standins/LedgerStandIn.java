/*
 * Stand-in for the balance (virtual account) service and the coupon service: form posts checked
 * with appKey / secretKey / vendorKey the way VirtualAccountServiceImpl and CouponServiceImpl build
 * them, answered in the results / data shape they read (returncode 200 on success, 210 otherwise).
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LedgerStandIn {

    /** The balance every member starts with (system property standin.balance). */
    static final BigDecimal START_BALANCE = new BigDecimal(System.getProperty("standin.balance", "1000.00"));

    /** true for the coupon service: a coupon is used once until its bill is refunded. */
    private final boolean coupons;

    private final Map<String, BigDecimal> balances = new HashMap<>();
    /** consumed bills by their number: member or coupon, amount, refunded */
    private final Map<String, Bill> bills = new HashMap<>();
    private final Map<String, String> couponInUseBy = new HashMap<>();

    LedgerStandIn(boolean coupons) {
        this.coupons = coupons;
    }

    static final class Bill {
        final String owner;
        final BigDecimal amount;
        boolean refunded;

        Bill(String owner, BigDecimal amount) {
            this.owner = owner;
            this.amount = amount;
        }
    }

    public synchronized BigDecimal balanceOf(String memberId) {
        return balances.getOrDefault(memberId, START_BALANCE);
    }

    public synchronized boolean couponInUse(String couponId) {
        return couponInUseBy.containsKey(couponId);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandIns.form(StandIns.body(exchange));
        String[] result = keysValid(form) ? act(StandIns.action(exchange), form) : new String[] {"210", "appKey, secretKey or vendorKey does not verify"};
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, String> results = new LinkedHashMap<>();
        results.put("returncode", result[0]);
        results.put("message", result[1]);
        answer.put("results", results);
        if ("200".equals(result[0])) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("SettleDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            answer.put("data", data);
        }
        StandIns.answer(exchange, 200, "application/json", StandIns.GSON.toJson(answer));
    }

    /**
     * appKey is a yyyyMMddHHmmss time and MD5(app_key + time); secretKey is MD5(secret_key +
     * thirdBillNo); vendorKey is the vendor_key setting.
     */
    private boolean keysValid(Map<String, String> form) {
        String appKey = form.get("appKey");
        String billNo = form.get("thirdBillNo");
        if (appKey == null || appKey.length() <= 14 || billNo == null) {
            return false;
        }
        String time = appKey.substring(0, 14);
        return appKey.substring(14).equals(StandIns.md5(StandIns.setting("app_key") + time))
                && StandIns.md5(StandIns.setting("secret_key") + billNo).equals(form.get("secretKey"))
                && StandIns.setting("vendor_key").equals(form.get("vendorKey"));
    }

    private synchronized String[] act(String action, Map<String, String> form) {
        String billNo = form.get("thirdBillNo");
        if ("consume".equals(action)) {
            if (bills.containsKey(billNo)) {
                return new String[] {"210", "bill " + billNo + " is used already"};
            }
            if (coupons) {
                String couponId = form.get("couponId");
                if (couponId == null || couponInUseBy.containsKey(couponId)) {
                    return new String[] {"210", "coupon " + couponId + " is not available"};
                }
                couponInUseBy.put(couponId, billNo);
                bills.put(billNo, new Bill(couponId, new BigDecimal(form.get("actualDeductAmount"))));
                return new String[] {"200", "coupon " + couponId + " used"};
            }
            String member = form.get("memberId");
            BigDecimal amount = new BigDecimal(form.get("usedBonus"));
            if (amount.compareTo(balanceOf(member)) > 0) {
                return new String[] {"210", "balance of " + member + " is less than " + amount};
            }
            balances.put(member, balanceOf(member).subtract(amount));
            bills.put(billNo, new Bill(member, amount));
            return new String[] {"200", "consumed " + amount + ", balance " + balanceOf(member)};
        }
        if ("refund".equals(action)) {
            Bill bill = bills.get(billNo);
            if (bill == null || bill.refunded) {
                return new String[] {"210", "bill " + billNo + " has nothing to refund"};
            }
            bill.refunded = true;
            if (coupons) {
                couponInUseBy.remove(bill.owner);
                return new String[] {"200", "coupon " + bill.owner + " given back"};
            }
            balances.put(bill.owner, balanceOf(bill.owner).add(bill.amount));
            return new String[] {"200", "refunded " + bill.amount + ", balance " + balanceOf(bill.owner)};
        }
        return new String[] {"210", "unknown action " + action};
    }
}

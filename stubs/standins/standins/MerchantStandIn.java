/*
 * Stand-in for a merchant's notify URL: checks the platform's signature (sign_key) on the pay result
 * the service posts, answers SUCCESS or FAIL, and keeps what it received (GET /merchant/received).
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MerchantStandIn {

    private final List<Map<String, String>> received = new ArrayList<>();

    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    void handle(HttpExchange exchange) throws IOException {
        if ("received".equals(StandIns.action(exchange))) {
            StandIns.answer(exchange, 200, "application/json", StandIns.GSON.toJson(received()));
            return;
        }
        if (!"notify".equals(StandIns.action(exchange))) {
            StandIns.answer(exchange, 404, "text/plain", "no such path");
            return;
        }
        Map<String, String> notice = StandIns.jsonMap(StandIns.body(exchange));
        boolean verified = StandIns.verified(notice, StandIns.setting("sign_key"));
        if (verified) {
            synchronized (this) {
                received.add(notice);
            }
        }
        StandIns.answer(exchange, 200, "text/plain", verified ? "SUCCESS" : "FAIL");
    }
}

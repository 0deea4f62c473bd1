/*
 * Stand-ins for the outside systems this service calls and that cannot be had here: the payment
 * gateway, the balance (virtual account) service, the coupon service and a merchant's notify URL.
 * They all listen on the host and port of the third_gateway setting (127.0.0.1:8090) and read their
 * keys from the service's own settings (ScriptManager's localConfig.properties).
 */
package standins;

import com.pridezo.product.transaction.common.ScriptManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.util.StreamUtils;

public final class StandIns {

    static final Gson GSON = new Gson();

    public static final GatewayStandIn GATEWAY = new GatewayStandIn();
    public static final LedgerStandIn BALANCE = new LedgerStandIn(false);
    public static final LedgerStandIn COUPON = new LedgerStandIn(true);
    public static final MerchantStandIn MERCHANT = new MerchantStandIn();

    private static HttpServer server;

    private StandIns() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-ins listening on " + setting("third_gateway"));
    }

    /**
     * Starts all stand-ins once, on the host and port of the third_gateway setting.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URI gateway = URI.create(setting("third_gateway"));
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext("/gateway/", GATEWAY::handle);
        server.createContext("/balance/", BALANCE::handle);
        server.createContext("/coupon/", COUPON::handle);
        server.createContext("/merchant/", MERCHANT::handle);
        server.start();
    }

    public static String setting(String key) {
        return ScriptManager.getScriptManager().getLocalConfig(key);
    }

    /**
     * The signature of shared/JOBS.md: upper-case MD5 of the non-blank entries but signature, sorted
     * by key, joined k=v with &, then &key=secret.
     */
    public static String sign(Map<String, String> data, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(data).entrySet()) {
            if (!"signature".equals(e.getKey()) && e.getValue() != null && !e.getValue().trim().isEmpty()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(text.append("key=").append(secret).toString());
    }

    static boolean verified(Map<String, String> data, String secret) {
        return data != null && sign(data, secret).equals(data.get("signature"));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> jsonMap(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        }
    }

    /**
     * The fields of a form body or a query string.
     */
    static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    static void answer(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The last path segment of the request, e.g. consume in /balance/consume.
     */
    static String action(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

/*
 * Loads one Spring web context, with RootConfig as parent and SpringMVCConfig as child, for every
 * subclass, and offers the helpers tests go through: default pay forms, merchant-signed JSON posts
 * through MockMvc, the gateway callback, direct reads of trade tables and polling. StandIns.start
 * runs once per test class before its tests. The first @Before of the run empties four trade
 * tables and later ones leave them, so tests find their rows by the unique numbers from unique()
 * rather than relying on clean tables.
 */
package com.pridezo.product.transaction;

import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.pridezo.product.transaction.core.context.RootConfig;
import com.pridezo.product.transaction.core.context.SpringMVCConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import standins.StandIns;

/**
 * Runs the service as its start joins it (the root context and SpringMVCConfig) against this
 * machine's MariaDB, Redis and RabbitMQ and the stand-ins of stubs/standins; requests go through
 * MockMvc, so AuthInterceptor and ExceptionHandler are in the path.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({@ContextConfiguration(classes = RootConfig.class),
        @ContextConfiguration(classes = SpringMVCConfig.class)})
public abstract class TransactionTestBase {

    // Seeded with the start time, so numbers from separate runs seldom collide; the AtomicLong
    // keeps them distinct across threads within the JVM.
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());
    // Static, so the tables are emptied once per JVM; it is read and set only under the class lock
    // in setUpMockMvc.
    private static boolean tablesCleared;

    protected static final Gson GSON = new Gson();

    @Resource
    private WebApplicationContext webApplicationContext;
    @Resource
    private DataSource dataSourceRW;

    protected MockMvc mockMvc;
    protected JdbcTemplate jdbc;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUpMockMvc() {
        // A fresh MockMvc per test over the shared context, so requests pass the context's
        // interceptors and handlers.
        mockMvc = MockMvcBuilders.webAppContextSetup(webApplicationContext).build();
        jdbc = new JdbcTemplate(dataSourceRW);
        synchronized (TransactionTestBase.class) {
            if (!tablesCleared) {
                // Only these four tables are emptied, and only before the first test of the run.
                for (String table : new String[] {"t_pay_trade_info", "t_pay_trade_detail_info", "t_refund_trade_info", "t_http_send_record"}) {
                    jdbc.update("DELETE FROM " + table);
                }
                tablesCleared = true;
            }
        }
    }

    // For example, unique("MR") gives MR followed by the next sequence value, such as
    // MR1700000000001.
    protected static String unique(String prefix) {
        return prefix + SEQUENCE.incrementAndGet();
    }

    /**
     * A third-party-only pay of 10.00 by WX; extra entries (null removes one) change it.
     */
    protected static Map<String, String> tradeForm(String payerNo, String... extra) {
        Map<String, String> form = new HashMap<>();
        form.put("merc_id", "M001");
        form.put("merc_order_no", unique("MO"));
        form.put("order_amt", "10.00");
        form.put("trade_amt", "10.00");
        form.put("channel_amt", "10.00");
        form.put("trade_channel", "WX");
        form.put("pay_type", "1");
        form.put("trade_mode", "IMMEDIATEPAY");
        form.put("client_type", "1");
        form.put("currency", "CNY");
        form.put("payer_no", payerNo);
        form.put("receive_no", "R001");
        // The notify URL is the third_gateway setting with /gateway replaced by /merchant/notify,
        // so it points at the same host.
        form.put("server_notify_url", StandIns.setting("third_gateway").replace("/gateway", "/merchant/notify"));
        // extra is read as name and value pairs: ("channel_amt", null) drops the entry and
        // ("channel_amt", "7.00") replaces it; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < extra.length; i += 2) {
            if (extra[i + 1] == null) {
                form.remove(extra[i]);
            } else {
                form.put(extra[i], extra[i + 1]);
            }
        }
        return form;
    }

    protected static String otherAmt(String balanceAmt, String voucherAmt, String voucherId) {
        Map<String, String> other = new HashMap<>();
        other.put("balance_amt", balanceAmt);
        other.put("voucher_amt", voucherAmt);
        other.put("voucher_id", voucherId);
        // The signature is computed over the two amounts and voucher_id before it is added, with
        // the same sign_key used for requests.
        other.put("signature", StandIns.sign(other, StandIns.setting("sign_key")));
        return GSON.toJson(other);
    }

    /**
     * Posts the form, signed by the merchant, and returns the answer.
     */
    protected Map<String, String> call(String path, Map<String, String> form) throws Exception {
        // Copies the form, so adding the salt, time and signature leaves the caller's map
        // unchanged.
        Map<String, String> signed = new HashMap<>(form);
        signed.put("salt", UUID.randomUUID().toString());
        signed.put("req_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        // Added last, so the signature covers the salt and req_time.
        signed.put("signature", StandIns.sign(signed, StandIns.setting("sign_key")));
        return send(path, GSON.toJson(signed));
    }

    protected Map<String, String> send(String path, String body) throws Exception {
        // Every request carries header appId APP001 and a UTF-8 JSON body; the reply is read as a
        // flat string map, so values such as result stay JSON text.
        String answer = mockMvc.perform(post(path).header("appId", "APP001").contentType("application/json;charset=UTF-8")
                .content(body.getBytes(StandardCharsets.UTF_8))).andReturn().getResponse().getContentAsString();
        return json(answer);
    }

    /**
     * Posts the gateway's pay result to the callback and returns the answer.
     */
    protected String callBack(String notice) throws Exception {
        // The callback is posted raw, with no signature, appId or content type, and its answer is
        // returned as text, unparsed.
        return mockMvc.perform(post("/payCallBack").content(notice.getBytes(StandardCharsets.UTF_8)))
                .andReturn().getResponse().getContentAsString();
    }

    protected static Map<String, String> json(String json) {
        // The TypeToken makes Gson read the answer as a map whose values are all strings.
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
    }

    /**
     * A successful pay's trade number.
     */
    protected String pay(Map<String, String> form) throws Exception {
        Map<String, String> answer = call("/Transaction/trade", form);
        // A refused pay fails the test with the whole answer, so later steps never run without a
        // trade number.
        if (!"000000".equals(answer.get("ret_code"))) {
            fail("pay refused: " + answer);
        }
        // The trade number is td_no inside result, which is itself JSON text.
        return json(answer.get("result")).get("td_no");
    }

    protected Map<String, Object> trade(String tradeNumber) {
        return jdbc.queryForMap("SELECT * FROM t_pay_trade_info WHERE trade_number = ?", tradeNumber);
    }

    // Only the detail row with del_flag 0 for the channel type is read; queryForObject throws when
    // no row or more than one row matches.
    protected String sendChannelNumber(String tradeNumber, int channelType) {
        return jdbc.queryForObject("SELECT send_channel_number FROM t_pay_trade_detail_info WHERE trade_number = ? "
                + "AND channel_type = ? AND del_flag = 0", String.class, tradeNumber, channelType);
    }

    /**
     * Waits up to 20 s for the condition, then fails with the message.
     */
    protected static void await(String message, Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a false result, so the condition is tried at least
        // once and then every 100 ms; an exception from it ends the wait at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + message);
            }
            Thread.sleep(100);
        }
    }
}

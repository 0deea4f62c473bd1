/*
 * Maps the merchant endpoints and the gateway pay callback onto the services. Each /Transaction/
 * method takes the request body stored as a request attribute, parses it with Gson into the
 * matching form, calls one service method with the optional appId header, and returns the answer
 * as UTF-8 JSON through the private json helper. The callback reads the raw body itself and
 * answers with plain text.
 */
package com.pridezo.product.transaction.web;

import com.pridezo.product.transaction.common.AuthInterceptor;
import com.pridezo.product.transaction.common.util.GsonHelper;
import com.pridezo.product.transaction.core.model.form.CloseOrderForm;
import com.pridezo.product.transaction.core.model.form.OrderQueryForm;
import com.pridezo.product.transaction.core.model.form.RefundForm;
import com.pridezo.product.transaction.core.model.form.RefundQueryForm;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.CloseOrderService;
import com.pridezo.product.transaction.core.service.OrderQueryService;
import com.pridezo.product.transaction.core.service.RefundQueryService;
import com.pridezo.product.transaction.core.service.TradeService;
import com.pridezo.product.transaction.core.service.TransactionCallBackService;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The HTTP entry points: the merchant's JSON requests under /Transaction/ (body checked and handed
 * on by AuthInterceptor) and the payment gateway's pay result.
 */
@Controller
public class TransactionController {

    /**
     * Declared once and reused for every answer; the explicit charset makes JSON answers go out as
     * UTF-8.
     */
    private static final MediaType JSON_UTF8 = MediaType.parseMediaType("application/json;charset=UTF-8");

    @Resource
    private TradeService tradeService;
    @Resource
    private CloseOrderService closeOrderService;
    @Resource
    private OrderQueryService orderQueryService;
    @Resource
    private RefundQueryService refundQueryService;
    @Resource
    private TransactionCallBackService transactionCallBackService;

    /**
     * appId is null when the header is missing. The body attribute is required, so a request that
     * reaches here without it fails before any service runs.
     */
    @RequestMapping(value = "/Transaction/trade", method = RequestMethod.POST)
    public ResponseEntity<String> trade(@RequestHeader(value = "appId", required = false) String appId,
                                        @RequestAttribute(AuthInterceptor.BODY) String body) throws Exception {
        // A new Gson is made for each call, and trade, refund and closeOrder pass the raw body to
        // the service along with the parsed form.
        return json(tradeService.trade(appId, new Gson().fromJson(body, TradeForm.class), body));
    }

    @RequestMapping(value = "/Transaction/refund", method = RequestMethod.POST)
    public ResponseEntity<String> refund(@RequestHeader(value = "appId", required = false) String appId,
                                         @RequestAttribute(AuthInterceptor.BODY) String body) throws Exception {
        return json(tradeService.refund(appId, new Gson().fromJson(body, RefundForm.class), body));
    }

    @RequestMapping(value = "/Transaction/closeOrder", method = RequestMethod.POST)
    public ResponseEntity<String> closeOrder(@RequestHeader(value = "appId", required = false) String appId,
                                             @RequestAttribute(AuthInterceptor.BODY) String body) throws Exception {
        return json(closeOrderService.closeOrder(appId, new Gson().fromJson(body, CloseOrderForm.class), body));
    }

    @RequestMapping(value = "/Transaction/queryOrder", method = RequestMethod.POST)
    public ResponseEntity<String> queryOrder(@RequestHeader(value = "appId", required = false) String appId,
                                             @RequestAttribute(AuthInterceptor.BODY) String body) throws Exception {
        // The two queries pass only the parsed form, without the raw body.
        return json(orderQueryService.queryOrder(appId, new Gson().fromJson(body, OrderQueryForm.class)));
    }

    @RequestMapping(value = "/Transaction/queryRefund", method = RequestMethod.POST)
    public ResponseEntity<String> queryRefund(@RequestHeader(value = "appId", required = false) String appId,
                                              @RequestAttribute(AuthInterceptor.BODY) String body) throws Exception {
        return json(refundQueryService.queryRefund(appId, new Gson().fromJson(body, RefundQueryForm.class)));
    }

    /**
     * The payment gateway's pay result; answers SUCCESS once it is taken.
     */
    @RequestMapping(value = "/payCallBack", method = RequestMethod.POST)
    public ResponseEntity<String> payCallBack(HttpServletRequest request,
                                              @RequestParam(value = "type", required = false) String type,
                                              @RequestParam(value = "channel", required = false) String channel)
            throws Exception {
        // The body is read straight from the input stream as UTF-8 text and is not parsed into a
        // form here. Whatever text the service returns goes back as text/plain, even the JSON
        // refusal that PayTest gets for a bad callback signature.
        String body = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
        return ResponseEntity.ok().contentType(MediaType.TEXT_PLAIN)
                .body(transactionCallBackService.payCallBack(body, type, channel));
    }

    /**
     * Every merchant answer is serialized through GsonHelper and always sent with HTTP 200;
     * success or failure travels in the body's ret_code, which is what the tests check.
     */
    private ResponseEntity<String> json(Object answer) {
        return ResponseEntity.ok().contentType(JSON_UTF8).body(GsonHelper.toJson(answer));
    }
}

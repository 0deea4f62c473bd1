/*
 * Spends a member's balance and refunds such a spend by posting form data to a remote balance
 * service over HTTP, then turning its JSON reply into a PayResult. Each public operation builds
 * its form map through an assembly method layered on assemblyCommonPara, which adds hashed
 * credentials. Timeouts and URL come from ScriptManager local config. Each reply is checked in a
 * fixed order: parsed object, results block, return code, and for consumes the data block. Every
 * failure throws a ServiceException with its own error code.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.product.transaction.common.ScriptManager;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.model.HttpClientParam;
import com.pridezo.product.transaction.common.model.enumeration.HttpMethodType;
import com.pridezo.product.transaction.common.model.enumeration.MimeType;
import com.pridezo.product.transaction.common.model.enumeration.SSLType;
import com.pridezo.product.transaction.common.util.GsonHelper;
import com.pridezo.product.transaction.common.util.HttpClientUtil;
import com.pridezo.product.transaction.common.util.MD5Utils;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.form.BalanceConsumerRefundReturnResult;
import com.pridezo.product.transaction.core.model.form.BalanceConsumerReturnResult;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.service.VirtualAccountService;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "virtualAccountService".
 */
@Service("virtualAccountService")
public class VirtualAccountServiceImpl implements VirtualAccountService {

    private static Logger logger = LoggerFactory.getLogger(VirtualAccountServiceImpl.class);

    @Override
    public PayResult balanceConsume(String businessOrderNo, String memberId, String usedBonus, String consumeType,
                                    String payChannel) throws Exception {
        // The usedBonus argument is passed as consumeParaAssembly's amount and goes out under the
        // form key "usedBonus".
        Map<String, String> requestBody = consumeParaAssembly(businessOrderNo, memberId, usedBonus, consumeType);
        logger.info("余额消费接口请求报文:{}", requestBody);
        String responseBody = "";
        try {
            HttpClientParam httpClientParam = new HttpClientParam();
            // The key spelled "conncection_timeout" must match the config entry. A missing or
            // non-numeric value makes Integer.parseInt throw NumberFormatException, which the
            // catch below reports as 000300, the same code as a network error.
            httpClientParam.setConnectionTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
            httpClientParam.setReadTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
            httpClientParam.setHttpMethodType(HttpMethodType.POST);
            httpClientParam.setMimeType(MimeType.APPLICATION_FORM_URLENCODED);
            httpClientParam.setRequestMapParam(requestBody);
            httpClientParam.setSSLType(SSLType.NOSSL);
            httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("balance_consume"));
            responseBody = HttpClientUtil.getInstance().doPostMapParams(httpClientParam);
        } catch (Exception e) {
            // Any exception from building the request or sending it becomes error 000300; the
            // cause is only logged, not attached to the ServiceException.
            logger.error("余额消费接口通讯异常:{}", e);
            throw new ServiceException(ErrorBuilderTool.buildError("000300", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }
        logger.info("余额消费接口返回报文:{}", responseBody);

        // Parsing sits outside the try, so an exception thrown here is not turned into 000300 and
        // propagates as it is.
        BalanceConsumerReturnResult returnResult = GsonHelper.jsonToJavaBean(responseBody, BalanceConsumerReturnResult.class);

        // 000301 is shared by a null parsed reply, a missing results block and a missing data
        // block, so it marks any malformed reply.
        if (returnResult == null) {
            logger.error("余额消费接口返回报文转BalanceConsumerReturnResult为空");
            throw new ServiceException(ErrorBuilderTool.buildError("000301", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }

        BalanceConsumerReturnResult.Results results = returnResult.getResults();
        if (results == null) {
            logger.error("余额消费接口返回报文转results为空");
            throw new ServiceException(ErrorBuilderTool.buildError("000301", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }

        // Only the exact string "200" counts as success; a null return code fails the equals check
        // and is reported as 000302.
        if (!"200".equals(results.getReturncode())) {
            logger.error("余额消费接口返回失败状态");
            throw new ServiceException(ErrorBuilderTool.buildError("000302", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }
        // The data block is checked only after a success status, because its settle date is copied
        // into the result.
        BalanceConsumerReturnResult.Data data = returnResult.getData();
        if (data == null) {
            logger.error("余额消费接口返回报文中data为空");
            throw new ServiceException(ErrorBuilderTool.buildError("000301", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }
        PayResult payResult = new PayResult();
        // PayChannel.valueOf needs an exact constant name, and otherwise throws. That happens
        // after the remote consume has already succeeded.
        payResult.setPayChannel(PayChannel.valueOf(payChannel));
        payResult.setSendChlNum(businessOrderNo);
        // The success code is fixed at "000000" whatever the service says; only its message text
        // is passed through.
        payResult.setCode("000000");
        payResult.setMessage(results.getMessage());
        payResult.setSettleDate(data.getSettleDate());
        return payResult;
    }

    @Override
    public PayResult balanceConsumeRefund(String businessOrderNo) throws Exception {
        // Refunds send only the common credentials and the order number.
        Map<String, String> requestBody = refundParaAssembly(businessOrderNo);
        logger.info("余额消费退款接口请求报文:{}", requestBody);
        String responseBody = "";
        try {
            HttpClientParam httpClientParam = new HttpClientParam();
            httpClientParam.setConnectionTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
            httpClientParam.setReadTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
            httpClientParam.setHttpMethodType(HttpMethodType.POST);
            httpClientParam.setMimeType(MimeType.APPLICATION_FORM_URLENCODED);
            httpClientParam.setRequestMapParam(requestBody);
            httpClientParam.setSSLType(SSLType.NOSSL);
            httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("consume_refund"));
            responseBody = HttpClientUtil.getInstance().doPostMapParams(httpClientParam);
        } catch (Exception e) {
            logger.error("余额消费退款接口通讯异常:{}", e);
            // Refund transport failures use 000303, malformed replies 000304 and failed statuses
            // 000305, apart from the consume codes.
            throw new ServiceException(ErrorBuilderTool.buildError("000303", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }
        logger.info("余额消费退款接口返回报文:{}", responseBody);

        BalanceConsumerRefundReturnResult refundReturnResult = GsonHelper.jsonToJavaBean(responseBody, BalanceConsumerRefundReturnResult.class);

        if (refundReturnResult == null) {
            logger.error("余额消费退款接口返回报文转refundReturnResult为空");
            throw new ServiceException(ErrorBuilderTool.buildError("000304", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }

        BalanceConsumerRefundReturnResult.Results results = refundReturnResult.getResults();
        if (results == null) {
            logger.error("余额消费退款接口返回报文转results为空");
            throw new ServiceException(ErrorBuilderTool.buildError("000304", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }

        // Same rule as for consumes: anything other than "200", including null, is a failure.
        if (!"200".equals(results.getReturncode())) {
            logger.error("余额消费接口返回失败状态");
            throw new ServiceException(ErrorBuilderTool.buildError("000305", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }


        // The refund result carries no channel, order number or settle date, since no data block
        // is read from the reply.
        PayResult payResult = new PayResult();
        payResult.setCode("000000");
        payResult.setMessage(results.getMessage());
        return payResult;
    }

    /**
     * The order number is sent as thirdBillNo and also signs the secretKey value. Keys added here
     * come after the common ones and would overwrite any with the same name.
     */
    public Map<String, String> consumeParaAssembly(String businessOrderNo, String memberId, String amount, String consumeType) throws NoSuchAlgorithmException {
        Map<String, String> map = assemblyCommonPara(businessOrderNo);
        map.put("thirdBillNo", businessOrderNo);
        map.put("memberId", memberId);
        map.put("usedBonus", amount);
        map.put("consumeType", consumeType);
        return map;
    }

    /**
     * The same order number passed here must identify the earlier consume, since it is sent as
     * thirdBillNo.
     */
    public Map<String, String> refundParaAssembly(String businessOrderNo) throws NoSuchAlgorithmException {
        Map<String, String> map = assemblyCommonPara(businessOrderNo);
        map.put("thirdBillNo", businessOrderNo);
        return map;
    }

    /**
     * Builds a new HashMap each call, so callers may add keys freely. The appKey value is the
     * timestamp followed by the uppercase MD5 of appKey plus that timestamp: for a timestamp T it
     * is T + md5Upper(appKey + T). The secretKey value is the uppercase MD5 of secretKey plus the
     * order number. The vendorKey is sent unchanged.
     */
    public Map<String, String> assemblyCommonPara(String businessOrderNo) throws NoSuchAlgorithmException {
        Map<String, String> map = new HashMap<>();
        // Read once so the prefix and the hashed input use the same timestamp; two separate reads
        // could differ.
        String currentDateTime = DateUtils.getCurrentDateTime();
        String appKey = ScriptManager.getScriptManager().getLocalConfig("app_key");
        String secretKey = ScriptManager.getScriptManager().getLocalConfig("secret_key");
        String vendorKey = ScriptManager.getScriptManager().getLocalConfig("vendor_key");
        String appKeyPara = currentDateTime + MD5Utils.md5Upper(appKey + currentDateTime);
        String secretKeyPara = MD5Utils.md5Upper(secretKey + businessOrderNo);
        map.put("appKey", appKeyPara);
        map.put("secretKey", secretKeyPara);
        map.put("vendorKey", vendorKey);
        return map;
    }
}

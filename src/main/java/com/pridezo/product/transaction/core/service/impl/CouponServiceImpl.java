/*
 * Sends coupon consume and coupon refund requests to an external coupon system as form-encoded
 * HTTP POSTs, and turns its JSON reply into a PayResult. use and undo each build a business
 * parameter map keyed by thirdBillNo, read their target URL from local config and pass both to
 * request. request adds the signing fields and sends the call with timeouts from config. It then
 * parses the body with Gson into the nested ResponseCoupon types. Any returncode other than "200"
 * gives COUPON_SYS_ERROR, while an IOException during the call becomes a ServiceException instead
 * of a result.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.product.transaction.common.ScriptManager;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.model.HttpClientParam;
import com.pridezo.product.transaction.common.model.enumeration.HttpMethodType;
import com.pridezo.product.transaction.common.model.enumeration.MimeType;
import com.pridezo.product.transaction.common.model.enumeration.SSLType;
import com.pridezo.product.transaction.common.util.HttpClientUtil;
import com.pridezo.product.transaction.common.util.MD5Utils;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.service.CouponService;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 优惠券服务
 */
@Service("couponService")
public class CouponServiceImpl implements CouponService {
    /**
     * 日志服务
     */
    private static Logger logger = LoggerFactory.getLogger(CouponServiceImpl.class);

    /**
     * 响应码 200 正常
     */
    private static final String RESPONSE_CODE_SUCCESS = "200";
    /**
     * 响应码 210 异常
     */
    private static final String RESPONSE_CODE_ERROR = "210";
    /**
     * 请求和响应超时或异常
     */
    private static final String COUPON_IO_EXCEPTION = "000700";
    /**
     * 优惠系统异常
     */
    private static final String COUPON_SYS_ERROR = "000701";

    /**
     * 使用优惠券
     *
     * @param orderNo
     * @param memberId
     * @param couponId
     * @param deductAmount
     * @param payChannel
     * @return
     */
    @Override
    public PayResult use(String orderNo, String memberId, String consumeType, String couponId,
                         BigDecimal deductAmount, String payChannel) throws Exception {

        logger.debug("使用优惠券 [订单号:{},券ID:{},会员ID:{}]", orderNo, couponId, memberId);

        // These business fields are merged over the common fields in request, so a key here would
        // replace an appKey or vendorKey of the same name.
        HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("thirdBillNo", orderNo);
        requestParam.put("memberId", memberId);
        // usedBonus is always sent as the fixed string "0.00"; only the coupon deduction varies.
        requestParam.put("usedBonus", "0.00");
        requestParam.put("consumeType", consumeType);
        requestParam.put("couponId", couponId);
        // A null deductAmount throws NullPointerException here, before any request is sent.
        requestParam.put("actualDeductAmount", deductAmount.toString());
        // request reads payChannel back through PayChannel.valueOf, so a non-blank value must
        // match an enum constant name exactly or that call throws IllegalArgumentException after
        // the coupon call has already been made.
        requestParam.put("payChannel", payChannel);

        // The endpoint is the local config entry "coupon_consume"; undo uses "coupon_refund".
        String url = ScriptManager.getScriptManager().getLocalConfig("coupon_consume");

        PayResult result = request(url, requestParam);
        return result;
    }

    /**
     * 撤销优惠券
     *
     * @param orderNo
     * @return
     */
    @Override
    public PayResult undo(String orderNo) throws Exception {
        logger.debug("撤销使用的消费优惠券 [订单号:{}]", orderNo);
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // Only the order number is sent, so the refund result carries no pay channel (payChannel
        // is blank in request).
        requestParam.put("thirdBillNo", orderNo);

        String url = ScriptManager.getScriptManager().getLocalConfig("coupon_refund");

        PayResult result = request(url, requestParam);
        return result;
    }

    /**
     * 优惠系统请求
     *
     * @param url
     * @param param
     */
    private PayResult request(String url, Map<String, String> param) throws Exception {
        // The same timestamp is sent in clear as the prefix of appKey and is also hashed with it.
        // The value becomes time followed by the upper-case MD5 of the configured app key
        // concatenated with time.
        String time = DateUtils.getCurrentDateTime();

        // 公共非验证型 请求参数
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // 请求验证 key
        String appKey = ScriptManager.getScriptManager().getLocalConfig("app_key");
        requestParam.put("appKey", time + MD5Utils.md5Upper(appKey + time));
        String vendorKey = ScriptManager.getScriptManager().getLocalConfig("vendor_key");
        requestParam.put("vendorKey", vendorKey);
        // 合并业务请求参数
        requestParam.putAll(param);
        String secretKey = ScriptManager.getScriptManager().getLocalConfig("secret_key");
        // The signature uses the business map's thirdBillNo; use and undo both set it. A missing
        // key would be concatenated as the string "null".
        requestParam.put("secretKey", MD5Utils.md5Upper(secretKey + param.get("thirdBillNo")));
        String response;
        try {
            logger.debug("request coupon server [url:{}, params:{}]", url, requestParam.toString());
            HttpClientParam httpClientParam = new HttpClientParam();
            // parseInt throws NumberFormatException on a missing or non-numeric config value, and
            // that exception is not caught by the IOException handler below.
            httpClientParam.setConnectionTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
            httpClientParam.setReadTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
            httpClientParam.setHttpMethodType(HttpMethodType.POST);
            httpClientParam.setMimeType(MimeType.APPLICATION_FORM_URLENCODED);
            httpClientParam.setRequestMapParam(requestParam);
            httpClientParam.setSSLType(SSLType.NOSSL);
            httpClientParam.setUrl(url);
            // The parameter map is sent as a form-encoded body without SSL settings, following the
            // values set above.
            response = HttpClientUtil.getInstance().doPostMapParams(httpClientParam);
            logger.debug("coupon server response [response body:{}]", response);
        } catch (IOException e) {
            logger.error("与优惠券系统通讯异常", e);
            // Only transport failures reach this branch. They leave no PayResult and are raised
            // with the COUPON_IO_EXCEPTION code at CRITICAL alarm level.
            throw new ServiceException(ErrorBuilderTool.buildError(COUPON_IO_EXCEPTION, AbstractMessage.AlarmLevel.CRITICAL));
        }

        // Gson fills fields by name, so the JSON must use the keys results and data. Within them
        // it must use returncode, message and SettleDate with the same case.
        ResponseCoupon responseCoupon = new Gson().fromJson(response,ResponseCoupon.class);
        PayResult result = new PayResult();
        String payChl = param.get("payChannel");
        if(StringUtils.notBlank(payChl)){
            result.setPayChannel(PayChannel.valueOf(payChl));
        }
        // The order number is reported back as the channel send number for both consume and
        // refund.
        result.setSendChlNum(param.get("thirdBillNo"));
        // 响应200 为请求成功
        if (RESPONSE_CODE_SUCCESS.equals(responseCoupon.results.returncode)) {
            result.setCode("000000");
            result.setMessage(responseCoupon.results.message);
            // data is optional in the reply; without it the settle date stays unset.
            if(responseCoupon.data != null){
                result.setSettleDate(responseCoupon.data.SettleDate);
            }
        } else {
            // 非200为 优惠系统异常
            logger.error("优惠券系统返回错误 [code:{},message{}]", responseCoupon.results.returncode, responseCoupon.results.message);
            // Every non-"200" returncode, including "210", maps to this single code, with the
            // coupon system's own message kept for the caller.
            result.setCode(COUPON_SYS_ERROR);
            result.setMessage(responseCoupon.results.message);
        }
        return result;
    }

    /**
     * 优惠券响应报文对象
     */
    private class ResponseCoupon {

        /**
         * Holds the status part of the reply; request reads returncode and message from it for
         * both success and failure.
         */
        private Result results;
        /**
         * Holds the optional payload, currently only the settle date.
         */
        private Data data;

        public Result getResults() {
            return results;
        }

        public void setResults(Result results) {
            this.results = results;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ResponseCoupon{");
            sb.append("results=").append(results);
            sb.append(", data=").append(data);
            sb.append('}');
            return sb.toString();
        }

        /**
         * Gson fills the public fields directly; the accessors are not needed for parsing.
         */
        class Result {
            public String returncode;
            public String message;
            public String getReturncode() {
                return returncode;
            }

            public void setReturncode(String returncode) {
                this.returncode = returncode;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("Result{");
                sb.append("returncode='").append(returncode).append('\'');
                sb.append(", message='").append(message).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }

        class Data{
            /**
             * The field name keeps the capital S so it matches the JSON key "SettleDate" under
             * Gson's default naming.
             */
            public String SettleDate;

            public String getSettleDate() {
                return SettleDate;
            }

            public void setSettleDate(String settleDate) {
                SettleDate = settleDate;
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("Data{");
                // The value is quoted in the log text, so a null settle date appears as 'null'.
                sb.append("SettleDate='").append(SettleDate).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }
    }

}

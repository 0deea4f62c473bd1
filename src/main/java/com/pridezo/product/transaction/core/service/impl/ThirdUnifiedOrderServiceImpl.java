/*
 * Places a payment order with an external gateway and returns the trade number the gateway
 * assigns. unifiedOrder runs three private steps in a fixed order. First it builds a signed JSON
 * request from the trade form and the coupon and balance amounts. Then it POSTs that request to a
 * URL joined from two local config entries. Finally it checks the response's ret_code, validates
 * the response signature and reads trade_no from the nested result JSON. The injected
 * commonService is the only shared state, used for signing on the way out and validation on the
 * way back.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.platform.commons.utils.lang.UUIDUtils;
import com.pridezo.platform.commons.utils.web.InetUtils;
import com.pridezo.product.transaction.common.ScriptManager;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.model.HttpClientParam;
import com.pridezo.product.transaction.common.model.enumeration.HttpMethodType;
import com.pridezo.product.transaction.common.model.enumeration.MimeType;
import com.pridezo.product.transaction.common.model.enumeration.SSLType;
import com.pridezo.product.transaction.common.service.CommonService;
import com.pridezo.product.transaction.common.util.GsonHelper;
import com.pridezo.product.transaction.common.util.HttpClientUtil;
import com.pridezo.product.transaction.core.model.enumeration.PayType;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.ThirdUnifiedOrderService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 三方统一下单服务实现类
 */
@Service("thirdUnifiedOrderServiceImpl")
public class ThirdUnifiedOrderServiceImpl implements ThirdUnifiedOrderService {
    private static final Logger logger = LoggerFactory.getLogger(ThirdUnifiedOrderServiceImpl.class);

    /**
     * Signs the outgoing parameter map and validates the raw response text.
     */
    @Resource
    private CommonService commonService;

    /**
     * Throws ServiceException on a blank response or a non-success ret_code, but returns null if
     * the result JSON has no trade_no.
     */
    @Override
    public String unifiedOrder(TradeForm tradeForm, String couponAmt, String balanceAmt, String businessOrderNo) throws Exception {
        //第一步：组装统一下单请求报文
        String req = installUnifiedOrderReqParam(tradeForm, couponAmt, balanceAmt, businessOrderNo);
        //第二步：发送统一下单
        String res = this.send(req);
        //第三步：解析返回报文，获取交易号
        String tradeNo = this.parseRes(res);
        return tradeNo;
    }

    /**
     * 组装统一下单报文内容
     */
    private String installUnifiedOrderReqParam(TradeForm tradeForm, String couponAmt, String balanceAmt, String businessOrderNo) throws Exception {
        //第一步：组装统一下单参数列表
        logger.info("---组装请求统一下单报文---开始---");
        Map<String, String> uoParam = new HashMap<>();
        uoParam.put("merc_id", tradeForm.getMercId());
        // A fresh random salt per request makes two otherwise identical requests carry different
        // signed content.
        uoParam.put("salt", UUIDUtils.randomUUID().toString());
        uoParam.put("req_time", DateUtils.getCurrentDateTime());
        uoParam.put("trade_desc", tradeForm.getTradeDesc());
        uoParam.put("trade_detail", tradeForm.getTradeDetail());
        uoParam.put("attach", tradeForm.getAttach());
        uoParam.put("merc_order_no", businessOrderNo);
        // Null amounts are sent as the string "0" rather than omitted; for example a null coupon
        // amount yields priAmt "0".
        uoParam.put("trade_amt", tradeForm.getChannelAmt() == null ? "0" : tradeForm.getChannelAmt());
        uoParam.put("currency", tradeForm.getCurrency());
        uoParam.put("req_ip", InetUtils.getLocalIp());
        uoParam.put("time_expire", tradeForm.getTimeExpire());
        uoParam.put("receive_no", tradeForm.getReceiveNo());
        uoParam.put("trade_mode", tradeForm.getTradeMode());
        uoParam.put("client_notify_url", tradeForm.getClientNotifyUrl());
        // The server-side notify URL comes from local config, while client_notify_url is passed
        // through from the form.
        uoParam.put("notify_url", ScriptManager.getScriptManager().getLocalConfig("transaction_notify_url"));
        // payType is parsed with Integer.valueOf, so a null or non-numeric value throws before any
        // request is sent; the enum constant's name, not the number, goes on the wire.
        uoParam.put("pay_type", PayType.codeOf(Integer.valueOf(tradeForm.getPayType())).name());
        uoParam.put("biz_type", "PAYMENT");
        uoParam.put("priAmt", couponAmt == null ? "0" : couponAmt);
        uoParam.put("packAmt", balanceAmt == null ? "0" : balanceAmt);
        uoParam.put("feeAmt", tradeForm.getFeeAmt() == null ? "0" : tradeForm.getFeeAmt());

        //第二步：签名并转为json
        Map<String, String> uoParamWithSign = commonService.xinyiSignData(uoParam);
        // Field order in the JSON follows HashMap iteration, which is unspecified.
        String jsonParam = new Gson().toJson(uoParamWithSign);
        logger.info("---组装请求统一下单报文---结束---报文:{}", jsonParam);
        return jsonParam;
    }

    /**
     * 发送统一下单请求
     *
     * @param reqParam 请求参数
     * @return 统一下单响应报文
     */
    private String send(String reqParam) throws Exception {
        HttpClientParam httpClientParam = new HttpClientParam();
        // Both timeouts are parsed with Integer.parseInt, so a missing or non-numeric config entry
        // throws NumberFormatException here.
        httpClientParam.setConnectionTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
        httpClientParam.setReadTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
        httpClientParam.setHttpMethodType(HttpMethodType.POST);
        httpClientParam.setMimeType(MimeType.APPLICATION_JSON);
        httpClientParam.setRequestParam(reqParam);
        // Base gateway and path are concatenated as-is, so any separating slash must already be in
        // one of the two config values.
        httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("third_gateway") + ScriptManager.getScriptManager().getLocalConfig("unifiedorder_url"));
        httpClientParam.setSSLType(SSLType.NOSSL);
        String res = HttpClientUtil.getInstance().send(httpClientParam);
        logger.info("---统一下单响应报文---{}", res);
        // An empty reply is treated as a communication failure and mapped to error 000116.
        if (!StringUtils.notBlank(res)) {
            logger.info("---HTTP统一下单服务unifiedOrder通讯异常---");
            throw new ServiceException(ErrorBuilderTool.buildError("000116"));
        }
        return res;
    }

    /**
     * 解析返回报文，获取三方交易号
     *
     * @param res 统一下单返回报文
     */
    private String parseRes(String res) throws Exception {
        //解析服务内返回报文
        Map<String, String> resMap = GsonHelper.convertMapFromJson(res);
        String retCode = resMap.get("ret_code");
        // Comparing from the literal side means a missing ret_code (null) fails this check instead
        // of throwing NullPointerException.
        if (!"000000".equals(retCode)) {
            logger.error("---获取交易号失败,ret_code={}---", retCode);
            throw new ServiceException(ErrorBuilderTool.buildError("000103", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }
        //签名校验
        commonService.xinyiValidateData(res);
        //获取交易号
        String result = resMap.get("result");
        // The result field holds JSON as a string, so it is parsed a second time to reach
        // trade_no.
        Map<String, String> resultMap = GsonHelper.convertMapFromJson(result);
        String tradeNo = resultMap.get("trade_no");
        return tradeNo;

    }

}

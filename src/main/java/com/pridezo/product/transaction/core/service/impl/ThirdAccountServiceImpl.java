/*
 * Calls a third-party accounting service for a trade and returns the account date that the service
 * reports. account runs three steps in order. installAccountReqParam builds a map of merchant id,
 * random salt, request time, trade number and app id, passes it through
 * commonService.xinyiSignData and serializes the result to JSON. send POSTs that JSON to the
 * configured gateway joined with the account path. parseRes checks the return code, hands the raw
 * reply to commonService.xinyiValidateData and reads account_date from the nested result JSON.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.platform.commons.utils.lang.UUIDUtils;
import com.pridezo.product.transaction.common.ScriptManager;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.model.HttpClientParam;
import com.pridezo.product.transaction.common.model.enumeration.HttpMethodType;
import com.pridezo.product.transaction.common.model.enumeration.MimeType;
import com.pridezo.product.transaction.common.model.enumeration.SSLType;
import com.pridezo.product.transaction.common.service.CommonService;
import com.pridezo.product.transaction.common.util.GsonHelper;
import com.pridezo.product.transaction.common.util.HttpClientUtil;
import com.pridezo.product.transaction.core.service.ThirdAccountService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("thirdAccountService")
public class ThirdAccountServiceImpl implements ThirdAccountService{
    private static final Logger logger = LoggerFactory.getLogger(ThirdAccountServiceImpl.class);

    @Resource
    private CommonService commonService;

    @Override
    public String account(String appId,String tradeNo,String mercId) throws Exception {

        String req = installAccountReqParam(appId, tradeNo, mercId);

        String res = send(req);

        String accountDate = parseRes(res);

        return accountDate;
    }

    /**
     * 组装记账报文
     * @param appId 服务产品编号
     * @param tradeNo 支付订单号
     * @param mercId 商户号
     * @return 记账报文
     * @throws Exception
     */
    private String installAccountReqParam(String appId,String tradeNo,String mercId) throws Exception {
        logger.info("---组装记账报文---开始---");
        Map<String,String> reqParamMap = new HashMap<String,String>();
        reqParamMap.put("merc_id",mercId);
        // A fresh random UUID salt on each request makes the signed payload differ between calls,
        // even for the same trade.
        reqParamMap.put("salt", UUIDUtils.randomUUID().toString());
        reqParamMap.put("req_time", DateUtils.getCurrentDateTime());
        reqParamMap.put("trade_no",tradeNo);
        reqParamMap.put("appid",appId);

        //add sign
        Map<String,String> reqParamMapWithSign = commonService.xinyiSignData(reqParamMap);

        String jsonParam = new Gson().toJson(reqParamMapWithSign);

        logger.info("---组装记账报文---结束---报文:{}",jsonParam);

        return jsonParam;
    }

    /**
     * http发送记账请求
     * @param reqParam 记账请求参数
     * @return 记账响应
     * @throws Exception
     */
    private String send(String reqParam) throws Exception {
        HttpClientParam httpClientParam = new HttpClientParam();
        // Timeouts are read from local config on every call and parsed as integers, so a
        // non-numeric value throws NumberFormatException here.
        httpClientParam.setConnectionTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
        httpClientParam.setReadTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
        httpClientParam.setHttpMethodType(HttpMethodType.POST);
        httpClientParam.setMimeType(MimeType.APPLICATION_JSON);
        httpClientParam.setRequestParam(reqParam);
        httpClientParam.setSSLType(SSLType.NOSSL);
        // The endpoint is the third_gateway value followed directly by the account_url value; no
        // separator is inserted between them.
        httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("third_gateway")+
                ScriptManager.getScriptManager().getLocalConfig("account_url"));
        String res = HttpClientUtil.getInstance().send(httpClientParam);
        logger.info("---请求记账响应报文---{}",res);
        // A null or blank reply is reported as a communication failure before any parsing is
        // tried.
        if(!StringUtils.notBlank(res)){
            logger.info("---HTTP调用记账服务accounting通讯异常---");
            throw new ServiceException(ErrorBuilderTool.buildError("000110"));
        }
        return res;
    }

    /**
     * 解析返回报文
     * @param res 返回报文
     * @return account_date 记账日期
     * @throws Exception
     */
    private String parseRes(String res) throws Exception {
        // The reply is decoded as a flat string map, and its result entry is itself a JSON string
        // that is decoded a second time below.
        Map<String,String> resMap = GsonHelper.convertMapFromJson(res);
        String retCode = resMap.get("ret_code");
        // The return code is checked before validation, so a failure reply is rejected without
        // being validated. A missing ret_code also fails, because "000000".equals(null) is false.
        if(!"000000".equals(retCode)){
            logger.error("---请求记账失败,ret_code={}---",retCode);
            throw new ServiceException(ErrorBuilderTool.buildError("000107",
                    AbstractMessage.AlarmLevel.IMPORTANT,null));
        }
        //签名验证
        commonService.xinyiValidateData(res);

        //返回报文 result 字段
        String result = resMap.get("result");
        //返回信息result json转map
        Map<String,String> resultMap = GsonHelper.convertMapFromJson(result);
        //记账日期
        String accountDate = resultMap.get("account_date");
        return accountDate;
    }
}

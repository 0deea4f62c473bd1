/*
 * Fetches from a remote gateway the parameter string that a client uses to invoke a payment SDK
 * for one trade. getThdSdk builds a signed JSON request from the merchant id, trade number, app id
 * and trade channel, plus a fresh salt and timestamp, and POSTs it to thd_sdk_url. It then unpacks
 * the reply in two layers. The outer JSON must hold ret_code "000000", and its "result" field is
 * itself a JSON string whose "arouseSDKParam" value is returned. Failures raise ServiceException,
 * and a failed ret_code is built with AlarmLevel.IMPORTANT.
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
import com.pridezo.product.transaction.core.service.ThirdGetPayBodyService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("thirdGetPayBodyService")
public class ThirdGetPayBodyServiceImpl implements ThirdGetPayBodyService {

	private static final Logger logger = LoggerFactory.getLogger(ThirdGetPayBodyServiceImpl.class);

	@Resource
	private CommonService commonService;

	@Override
	public String getThdSdk(String appId, String tradeNo, String mercId, String tradeChannel) throws Exception {
		String req = installGetThdSdkReqParam(appId, tradeNo, mercId,tradeChannel);
		String res = send(req);
		String result = parseRes(res);
		return result;
	}

	private String installGetThdSdkReqParam(String appId, String tradeNo, String mercId,String tradeChannel)
			throws Exception {
		logger.info("---组装请求获取三方支付报文接口的报文---开始---");

		// 封装SDK请求参数
		Map<String, String> thdSdkReqParamMap = new HashMap<String, String>();
		// 接入商
		thdSdkReqParamMap.put("merc_id", mercId);
		// 随机数
		thdSdkReqParamMap.put("salt", UUIDUtils.randomUUID().toString());
		// 交易商请求时间
		thdSdkReqParamMap.put("req_time", DateUtils.getCurrentDateTime());
		// 平台订单号
		thdSdkReqParamMap.put("trade_no", tradeNo);

		// appid and tradeChannel are spelled as written here, unlike the snake_case keys above,
		// and they go into the same map that is signed next.
		thdSdkReqParamMap.put("appid", appId);
		thdSdkReqParamMap.put("tradeChannel", tradeChannel);

		// 加签
		Map<String, String> thdSdkReqParamMapWithSign = commonService.xinyiSignData(thdSdkReqParamMap);
		// The signed map, not thdSdkReqParamMap, is what gets serialized and sent.
		String jsonParam = new Gson().toJson(thdSdkReqParamMapWithSign);
		logger.info("---组装请求获取三方支付报文接口的报文---结束---报文:{}", jsonParam);
		return jsonParam;
	}

	private String send(String reqParam) throws Exception {
		HttpClientParam httpClientParam = new HttpClientParam();
		// Both timeouts are read from local config on every call, and a missing or non-numeric
		// value throws NumberFormatException before sending.
		httpClientParam.setConnectionTimeOut(Integer.parseInt(
                ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
		httpClientParam.setReadTimeOut(Integer.parseInt(
                ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
		httpClientParam.setHttpMethodType(HttpMethodType.POST);
		httpClientParam.setMimeType(MimeType.APPLICATION_JSON);
		httpClientParam.setRequestParam(reqParam);
		httpClientParam.setSSLType(SSLType.NOSSL);
		// Gateway and path are concatenated with no separator, so the config values must form a
		// full URL on their own.
		httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("third_gateway") +
                ScriptManager.getScriptManager().getLocalConfig("thd_sdk_url"));
		String res = HttpClientUtil.getInstance().send(httpClientParam);
		logger.info("---请求获取三方支付报文接口的响应报文---{}", res);
		// A null or blank reply is raised as error 000113 and never reaches parseRes.
		if (!StringUtils.notBlank(res)) {
			logger.info("---HTTP调用获取三方支付报文接口的服务getThdSdk通讯异常---");
			throw new ServiceException(ErrorBuilderTool.buildError("000113"));
		}
		return res;
	}

	private String parseRes(String res) throws Exception {
		Map<String, String> resMap = GsonHelper.convertMapFromJson(res);
		String retCode = resMap.get("ret_code");
		// A null ret_code also fails here, and unlike the close-order error, this one carries
		// AlarmLevel.IMPORTANT.
		if (!"000000".equals(retCode)) {
			logger.error("---获取三方支付报文失败,ret_code={}---", retCode);
			throw new ServiceException(ErrorBuilderTool.buildError("000104", AbstractMessage.AlarmLevel.IMPORTANT, null));
		}
		// Validation uses the full raw reply string and happens before the nested result is read.
		commonService.xinyiValidateData(res);

		String result = resMap.get("result");
		// The result value is read as a string and parsed a second time, so the reply nests one
		// JSON document inside another, for example
		// {"ret_code":"000000","result":"{\"arouseSDKParam\":\"abc\"}"} yields "abc".
		Map<String, String> retMap = GsonHelper.convertMapFromJson(result);
		// If arouseSDKParam is absent, Map.get returns null and that null is returned to the
		// caller unchanged.
		String arouseSDKParam = retMap.get("arouseSDKParam");
		return arouseSDKParam;
	}
}

/*
 * Closes a merchant order at a remote gateway over HTTP. closeOrder runs three private steps in a
 * fixed order. First it builds a signed JSON body from the merchant id, the order number, a fresh
 * random salt and the current time. It then POSTs that body to the configured gateway address, and
 * finally checks the reply's ret_code and validates the reply through CommonService. The method
 * either returns "000000" or throws ServiceException. The injected commonService, used for both
 * signing and validation, is the only shared state.
 */
package com.pridezo.product.transaction.core.service.impl;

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
import com.pridezo.product.transaction.core.service.ThirdCloseOrderService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("thirdCloseOrderService")
public class ThirdCloseOrderServiceImpl implements ThirdCloseOrderService {

	private static final Logger logger = LoggerFactory.getLogger(ThirdCloseOrderServiceImpl.class);

	@Resource
	private CommonService commonService;

	@Override
	public String closeOrder(String mercId, String mercOrderNo) throws Exception {
		String req = installCloseOrderReqParam(mercId, mercOrderNo);
		String res = send(req);
		String retCode = parseRes(res);
		return retCode;
	}

	private String installCloseOrderReqParam(String mercId, String mercOrderNo) throws Exception {
		logger.info("---组装请求关单的报文---开始---");
		Map<String, String> reqParamMap = new HashMap<String, String>();
		reqParamMap.put("merc_id", mercId);
		// A new UUID salt and the current time are set on every call, so two requests for the same
		// order still produce different bodies.
		reqParamMap.put("salt", UUIDUtils.randomUUID().toString());
		reqParamMap.put("req_time", DateUtils.getCurrentDateTime());
		reqParamMap.put("merc_order_no", mercOrderNo);
		// Only the map returned by xinyiSignData is serialized, so a key put into reqParamMap
		// after this call would not be sent.
		Map<String, String> reqParamMapWithSign = commonService.xinyiSignData(reqParamMap);
		String jsonParam = new Gson().toJson(reqParamMapWithSign);
		logger.info("---组装请求关单的报文---结束---报文:{}", jsonParam);
		return jsonParam;
	}

	private String send(String reqParam) throws Exception {
		HttpClientParam httpClientParam = new HttpClientParam();
		// Integer.parseInt throws NumberFormatException if the config value is missing or not
		// numeric, so a bad timeout setting fails before any request is made.
		httpClientParam.setConnectionTimeOut(Integer.parseInt(
                ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
		httpClientParam.setReadTimeOut(Integer.parseInt(
                ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
		httpClientParam.setHttpMethodType(HttpMethodType.POST);
		httpClientParam.setMimeType(MimeType.APPLICATION_JSON);
		httpClientParam.setRequestParam(reqParam);
		httpClientParam.setSSLType(SSLType.NOSSL);
		// The two config values are joined with no separator, so one of them must carry the slash
		// between gateway and path.
		httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("third_gateway") +
                ScriptManager.getScriptManager().getLocalConfig("close_order_url"));
		String res = HttpClientUtil.getInstance().send(httpClientParam);
		logger.info("---请求关闭订单接口的响应报文---{}", res);
		// A null or blank body is treated as a communication failure and raised as error 000112
		// before parseRes ever runs.
		if (!StringUtils.notBlank(res)) {
			logger.info("---HTTP调用关闭订单服务closeOrder通讯异常---");
			throw new ServiceException(ErrorBuilderTool.buildError("000112"));
		}
		return res;
	}

	private String parseRes(String res) throws Exception {
		logger.info("---三方关闭订单接口返回报文:{}---", res);
		Map<String, String> resMap = GsonHelper.convertMapFromJson(res);
		String retCode = resMap.get("ret_code");
		// The constant is on the left, so a missing ret_code (null) also takes the failure branch
		// instead of throwing NullPointerException.
		if (!"000000".equals(retCode)) {
			logger.error("---关闭订单失败,ret_code={}---", retCode);
			throw new ServiceException(ErrorBuilderTool.buildError("000106"));
		}
		// Validation runs only after the ret_code check passes, so failed replies are rejected
		// without being validated.
		commonService.xinyiValidateData(res);
		return "000000";
	}

}

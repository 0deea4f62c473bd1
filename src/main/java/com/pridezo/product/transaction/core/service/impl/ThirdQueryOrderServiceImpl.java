/*
 * Queries a remote gateway for the payment outcome of one trade and maps the reply into
 * ThirdQryOrderResult. queryOrder calls three private steps in order. It builds a signed JSON body
 * from the merchant id, trade number, a fresh salt and the current time, and POSTs it to
 * third_gateway plus qry_order_url. It then parses the reply. A blank reply or a ret_code other
 * than "000000" ends in ServiceException. On success, the reply is validated through commonService
 * and its "result" string is deserialized by Gson.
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
import com.pridezo.product.transaction.core.model.form.ThirdQryOrderResult;
import com.pridezo.product.transaction.core.service.ThirdQueryOrderService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * This bean name starts with a capital letter, unlike its sibling services, and Spring bean names
 * are case-sensitive, so any lookup by name must match it exactly.
 */
@Service("ThirdQueryOrderService")
public class ThirdQueryOrderServiceImpl implements ThirdQueryOrderService {

	private static final Logger logger = LoggerFactory.getLogger(ThirdQueryOrderServiceImpl.class);

	@Resource
	private CommonService commonService;

	@Override
	public ThirdQryOrderResult queryOrder(String tradeNo, String mercId) throws Exception {
		String req = installQryOrderParam(tradeNo, mercId);
		String res = send(req);
		ThirdQryOrderResult thirdQryOrderResult = parseRes(res);
		return thirdQryOrderResult;
	}

	private String installQryOrderParam(String tradeNo, String mercId) throws Exception {
		logger.info("---组装查询三方支付结果报文---开始---");

		// 封装查询参数
		Map<String, String> qryParamMap = new HashMap<String, String>();
		// 商户号
		qryParamMap.put("merc_id", mercId);
		// 随机数
		qryParamMap.put("salt", UUIDUtils.randomUUID().toString());
		// 查询发生时间
		qryParamMap.put("req_time", DateUtils.getCurrentDateTime());
		// 平台订单号
		qryParamMap.put("trade_no", tradeNo);
		// 加签
		Map<String, String> qryParamMapWithSign = commonService.xinyiSignData(qryParamMap);
		// The map returned by xinyiSignData, not qryParamMap, is serialized into the request body.
		String jsonParam = new Gson().toJson(qryParamMapWithSign);
		logger.info("---组装查询三方支付结果报文---结束---报文:{}", jsonParam);
		return jsonParam;
	}

	private String send(String reqParam) throws Exception {
		HttpClientParam httpClientParam = new HttpClientParam();
		// A missing or non-numeric timeout setting throws NumberFormatException here, before any
		// connection is attempted.
		httpClientParam.setConnectionTimeOut(Integer.parseInt(
                ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
		httpClientParam.setReadTimeOut(Integer.parseInt(
                ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
		httpClientParam.setHttpMethodType(HttpMethodType.POST);
		httpClientParam.setMimeType(MimeType.APPLICATION_JSON);
		httpClientParam.setRequestParam(reqParam);
		httpClientParam.setSSLType(SSLType.NOSSL);
		// No separator is inserted between gateway and path, so the two config values must join
		// into a full URL themselves.
		httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("third_gateway") +
                ScriptManager.getScriptManager().getLocalConfig("qry_order_url"));
		String res = HttpClientUtil.getInstance().send(httpClientParam);
		logger.info("---请求查询三方支付结果的响应报文---{}", res);
		// A null or blank reply is raised as error 000114 and never reaches parseRes.
		if (!StringUtils.notBlank(res)) {
			logger.info("---HTTP调用查询三方支付结果的服务queryOrderInfo通讯异常---");
			throw new ServiceException(ErrorBuilderTool.buildError("000114"));
		}
		return res;
	}

	private ThirdQryOrderResult parseRes(String res) throws Exception {
		Map<String, String> resMap = GsonHelper.convertMapFromJson(res);
		String retCode = resMap.get("ret_code");
		// Putting the constant first makes a missing ret_code fail this check too; the error is
		// raised with AlarmLevel.IMPORTANT.
		if (!"000000".equals(retCode)) {
			logger.error("---查询三方支付行为失败,ret_code={}---", retCode);
			throw new ServiceException(ErrorBuilderTool.buildError("000105", AbstractMessage.AlarmLevel.IMPORTANT, null));
		}
		// Validation runs after the ret_code check and before result is mapped, so only success
		// replies are validated.
		commonService.xinyiValidateData(res);
		String result = resMap.get("result");
		// Gson fills fields of ThirdQryOrderResult by matching JSON names; unknown JSON keys are
		// ignored and unmatched fields keep their defaults.
		ThirdQryOrderResult thirdQryOrderResult = new Gson().fromJson(result, ThirdQryOrderResult.class);
		return thirdQryOrderResult;
	}
}

/*
 * Queries a remote gateway for the refund status of a trade for one receiver and maps the reply
 * into ThirdQryRefundResult. queryRefund builds a signed JSON body from the merchant id, trade
 * number, receiver number, a fresh salt and the current time. It POSTs that body to third_gateway
 * plus refund_qry_url, then checks and parses the reply. Parsing requires ret_code "000000",
 * validates the raw reply through commonService, and deserializes the "result" string with Gson.
 * Every failure path throws ServiceException, and commonService is the only shared state.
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
import com.pridezo.product.transaction.core.model.form.ThirdQryRefundResult;
import com.pridezo.product.transaction.core.service.ThirdQueryRefundService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("thirdQueryRefundService")
public class ThirdQueryRefundServiceImpl implements ThirdQueryRefundService {

    private static final Logger logger = LoggerFactory.getLogger(ThirdQueryRefundServiceImpl.class);

    @Resource
    private CommonService commonService;

    @Override
    public ThirdQryRefundResult queryRefund(String mercId, String tradeNo, String receiverNo) throws Exception {
        String req = installQryRefundReqParam(mercId, tradeNo, receiverNo);
        String res = send(req);
        ThirdQryRefundResult result = parseRes(res);
        return result;
    }

    /**
     * receiver_no is put into the map before signing, so it is passed to xinyiSignData together
     * with the other fields.
     */
    private String installQryRefundReqParam(String mercId, String tradeNo, String receiverNo) throws Exception {
        logger.info("---组装查询退款结果报文---开始---");
        // 设置请求参数
        Map<String, String> qryParamMap = new HashMap<String, String>();
        // 商户号
        qryParamMap.put("merc_id", mercId);
        // 随机数
        qryParamMap.put("salt", UUIDUtils.randomUUID().toString());
        // 查询发生时间
        qryParamMap.put("req_time", DateUtils.getCurrentDateTime());
        // 平台订单号
        qryParamMap.put("trade_no", tradeNo);
        // 接收方编号
        qryParamMap.put("receiver_no", receiverNo);
        // 加签
        Map<String, String> qryParamMapWithSign = commonService.xinyiSignData(qryParamMap);
        // The signed map is serialized, so keys added to qryParamMap after signing would not be
        // sent.
        String jsonParam = new Gson().toJson(qryParamMapWithSign);
        logger.info("---组装查询退款结果报文---结束---报文:{}", jsonParam);
        return jsonParam;
    }

    private String send(String reqParam) throws Exception {
        HttpClientParam httpClientParam = new HttpClientParam();
        // Both timeouts are parsed on every call, and a missing or non-numeric config value throws
        // NumberFormatException before sending.
        httpClientParam.setConnectionTimeOut(Integer.parseInt(
                ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
        httpClientParam.setReadTimeOut(Integer.parseInt(
                ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
        httpClientParam.setHttpMethodType(HttpMethodType.POST);
        httpClientParam.setMimeType(MimeType.APPLICATION_JSON);
        httpClientParam.setRequestParam(reqParam);
        httpClientParam.setSSLType(SSLType.NOSSL);
        // The URL is a plain concatenation of two config values, so one of them must supply the
        // joining slash.
        httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("third_gateway") +
                ScriptManager.getScriptManager().getLocalConfig("refund_qry_url"));
        String res = HttpClientUtil.getInstance().send(httpClientParam);
        logger.info("---查询退款结果响应报文---{}", res);
        // A null or blank reply is raised as error 000115 and never reaches parseRes.
        if (!StringUtils.notBlank(res)) {
            logger.info("---HTTP查询退款结果的服务refundQuery通讯异常---");
            throw new ServiceException(ErrorBuilderTool.buildError("000115"));
        }
        return res;
    }

    private ThirdQryRefundResult parseRes(String res) throws Exception {
        Map<String, String> resMap = GsonHelper.convertMapFromJson(res);
        String retCode = resMap.get("ret_code");
        // A null ret_code also fails this check; unlike the order query, the error here is built
        // without an alarm level.
        if (!"000000".equals(retCode)) {
            logger.error("---查询退款结果行为失败,ret_code={}---", retCode);
            throw new ServiceException(ErrorBuilderTool.buildError("000109"));
        }
        // Validation sees the whole raw reply and runs only once ret_code has passed.
        commonService.xinyiValidateData(res);
        String result = resMap.get("result");
        // A new Gson is built per call, and if "result" is absent, fromJson returns null, so
        // queryRefund can return null on a "000000" reply.
        Gson gson = new Gson();
        ThirdQryRefundResult thirdQryRefundResult = gson.fromJson(result, ThirdQryRefundResult.class);
        return thirdQryRefundResult;
    }
}

/*
 * Asks a third-party refund service to refund part of a trade and returns the parsed answer.
 * applyRefund runs three steps in order. installApplyRefundReqParam copies the merchant, refund
 * number, amount, currency and receiver fields from the form into a map with a random salt and
 * request time, signs it through commonService.xinyiSignData and serializes it to JSON. send POSTs
 * that JSON to the configured gateway joined with the refund path. parseRes rejects a non-success
 * code, hands the raw reply to commonService.xinyiValidateData and maps the nested result JSON
 * onto ThirdApplyRefundResult.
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
import com.pridezo.product.transaction.core.model.form.ApplyRefundForm;
import com.pridezo.product.transaction.core.model.form.ThirdApplyRefundResult;
import com.pridezo.product.transaction.core.service.ThirdApplyRefundService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("thirdApplyRefundService")
public class ThirdApplyRefundServiceImpl implements ThirdApplyRefundService{
    private static final Logger logger = LoggerFactory.getLogger(ThirdApplyRefundServiceImpl.class);

    @Resource
    private CommonService commonService;

    @Override
    public ThirdApplyRefundResult applyRefund(ApplyRefundForm applyRefundForm, String tradeNo) throws Exception {
        String req = installApplyRefundReqParam(applyRefundForm,tradeNo);
        String res = send(req);
        ThirdApplyRefundResult result = parseRes(res);
        return result;
    }

    /**
     * 组装申请退款报文
     * @return
     * @throws Exception
     */
    private String installApplyRefundReqParam(ApplyRefundForm applyRefundForm, String tradeNo) throws Exception {

        logger.info("---组装申请退款报文---开始---");
        Map<String,String> reqParamMap = new HashMap<String,String>();
        reqParamMap.put("merc_id",applyRefundForm.getMercId());
        reqParamMap.put("salt", UUIDUtils.randomUUID().toString());
        reqParamMap.put("req_time", DateUtils.getCurrentDateTime());
        reqParamMap.put("trade_no",tradeNo);
        reqParamMap.put("merc_refund_no",applyRefundForm.getMercRefundNo());
        // Missing channel, settle and fee amounts are sent as "0", so those keys are always
        // present. For example, a form with only a channel amount of "10.00" sends refund_amount
        // 10.00, stm_amount 0 and fee_amount 0. Currency and receiver number get no default.
        reqParamMap.put("refund_amount",applyRefundForm.getChannelAmt()==null ? "0" : applyRefundForm.getChannelAmt());
        reqParamMap.put("stm_amount",applyRefundForm.getSettleAmt()==null ? "0" : applyRefundForm.getSettleAmt());
        reqParamMap.put("fee_amount",applyRefundForm.getFeeAmt()==null ? "0" : applyRefundForm.getFeeAmt());
        reqParamMap.put("currency",applyRefundForm.getCurrency());
        reqParamMap.put("receiver_no",applyRefundForm.getReceiverNo());

        // Signing receives the completed field map, so every field the service should see must be
        // put in before this call.
        Map<String,String> reqParamMapWithSign = commonService.xinyiSignData(reqParamMap);

        String jsonParam = new Gson().toJson(reqParamMapWithSign);

        logger.info("---组装申请退款报文---结束---报文:{}",jsonParam);

        return jsonParam;
    }

    /**
     * http发送申请退款
     * @param reqParam 申请退款请求参数
     * @return 申请退款响应
     * @throws Exception
     */
    private String send(String reqParam) throws Exception {
        HttpClientParam httpClientParam = new HttpClientParam() ;
        // The timeouts use the same local config keys as the accounting request and are parsed on
        // each call, so a non-numeric value throws NumberFormatException.
        httpClientParam.setConnectionTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("conncection_timeout")));
        httpClientParam.setReadTimeOut(Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("read_timeout")));
        httpClientParam.setHttpMethodType(HttpMethodType.POST);
        httpClientParam.setMimeType(MimeType.APPLICATION_JSON) ;
        httpClientParam.setRequestParam(reqParam);
        httpClientParam.setSSLType(SSLType.NOSSL);
        // Only the path key differs from the accounting request: the refund_url value is appended
        // directly to the third_gateway value.
        httpClientParam.setUrl(ScriptManager.getScriptManager().getLocalConfig("third_gateway") + ScriptManager.getScriptManager().getLocalConfig("refund_url"));
        String res = HttpClientUtil.getInstance().send(httpClientParam);
        logger.info("---申请退款的响应报文---{}",res);
        // A null or blank reply is treated as a communication failure and is not parsed.
        if(!StringUtils.notBlank(res)){
            logger.info("---HTTP调用申请退款服务refund通讯异常---");
            throw new ServiceException(ErrorBuilderTool.buildError("000111"));
        }
        return res;
    }

    /**
     * 解析返回报文
     * @param res 返回报文
     * @return 退款响应字段
     * @throws Exception
     */
    private ThirdApplyRefundResult parseRes(String res) throws Exception {
        Map<String,String> resMap = GsonHelper.convertMapFromJson(res);
        String retCode = resMap.get("ret_code");
        // A missing ret_code fails this check too, so only a reply carrying "000000" reaches
        // validation and result mapping.
        if(!"000000".equals(retCode)){
            logger.error("---申请退款失败,ret_code={}---",retCode);
            throw new ServiceException(ErrorBuilderTool.buildError("000108",
                    AbstractMessage.AlarmLevel.IMPORTANT,null));
        }
        //签名验证
        commonService.xinyiValidateData(res);

        String result = resMap.get("result");
        // The result entry is a JSON string decoded straight into ThirdApplyRefundResult. When
        // that entry is absent, Gson returns null for the null input, so the caller can receive
        // null.
        ThirdApplyRefundResult thirdApplyRefundResult = new Gson().fromJson(result,ThirdApplyRefundResult.class);
        return thirdApplyRefundResult;
    }


}

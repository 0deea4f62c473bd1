/*
 * Answers a merchant's refund query for one payment trade. It validates the form, then loads the
 * trade by trade number, sharding time and receiving side, and rejects a trade owned by another
 * merchant. It then adds the refund records stored under that trade number. queryRefund builds a
 * flat result map and nests it as a JSON string under "result" in an outer map, which also holds a
 * return code, a message, the merchant id and a random salt. It returns that outer map after
 * commonService.xinyiSignData has processed it. convertToSimple cuts each refund record down to
 * the fields that the detail list exposes.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.platform.commons.utils.lang.UUIDUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.service.CommonService;
import com.pridezo.product.transaction.common.util.GsonHelper;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.core.dao.PayTradeInfoDao;
import com.pridezo.product.transaction.core.dao.RefundInfoDao;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.RefundInfoSimple;
import com.pridezo.product.transaction.core.model.dto.RefundTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.Currency;
import com.pridezo.product.transaction.core.model.enumeration.Status;
import com.pridezo.product.transaction.core.model.enumeration.ThirdPayChannel;
import com.pridezo.product.transaction.core.model.form.RefundQueryForm;
import com.pridezo.product.transaction.core.service.RefundQueryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RefundQueryServiceImpl implements RefundQueryService {

    private static final Logger logger = LoggerFactory.getLogger(RefundQueryServiceImpl.class);

    @Resource
    private PayTradeInfoDao payTradeInfoDao;
    @Resource
    private CommonService commonService;
    @Resource
    private RefundInfoDao refundInfoDao ;

    /**
     * Each of these cases ends in a ServiceException: a failed validation, a missing trade,
     * several matching trades or a merchant mismatch. appId is accepted but not read here.
     */
    @Override
    public Map<String, String> queryRefund(String appId, RefundQueryForm form) throws Exception {
        //数据校验
        if (form == null) {
            logger.error("查询退款信息传入参数对象为null");
            throw new ServiceException(ErrorBuilderTool.buildError("999997",
                    AbstractMessage.AlarmLevel.NORMAL, null));
        }
        // The trade number is checked before the receiving side, so a form missing both reports
        // only the trade-number error.
        if (StringUtils.isBlank(form.getTradeNumber())) {
            String msg = ErrorBuilderTool.buildError("000518", AbstractMessage.AlarmLevel.NORMAL, null);
            logger.error(msg);
            throw new ServiceException(msg);
        }
        if (StringUtils.isBlank(form.getReceivingSide())) {
            String msg = ErrorBuilderTool.buildError("000519", AbstractMessage.AlarmLevel.NORMAL, null);
            logger.error(msg);
            throw new ServiceException(msg);
        }

        HashMap<String, String> result = new HashMap<>();
        PayTradeInfo condition = new PayTradeInfo();
        condition.setTradeNumber(form.getTradeNumber());
        // The sharding time is derived from the trade number itself, so the lookup is narrowed to
        // the shard that the number points at.
        condition.setShardingTime(ShardTimeUtil.fromTransactionId(form.getTradeNumber()));
        condition.setReceivingSide(form.getReceivingSide());
        // Only rows whose delete flag equals the code of Status.FALSE are matched.
        condition.setDelFlag(Status.FALSE.code());

        List<PayTradeInfo> payTradeInfos = payTradeInfoDao.queryRefundInfo(condition);

        if (payTradeInfos.isEmpty()) {
            logger.error("交易信息不存在[tradeNumber:{},receivingSid:{}]", form.getTradeNumber(), form.getReceivingSide());
            throw new ServiceException(ErrorBuilderTool.buildError("000600", AbstractMessage.AlarmLevel.NORMAL, null));
        } else if (payTradeInfos.size() > 1) {
            logger.error("交易号：{}对应多条支付交易信息", form.getTradeNumber());
            throw new ServiceException(ErrorBuilderTool.buildError("000401", AbstractMessage.AlarmLevel.IMPORTANT, "交易号【" + form.getTradeNumber() + "】"));
        } else {
            PayTradeInfo payTradeInfo = payTradeInfos.get(0);
            // Another merchant's trade is answered as if it did not exist.
            if (!Objects.equals(payTradeInfo.getMercId(), form.getMercId())) {
                logger.error("交易信息不属于商户[tradeNumber:{},mercId:{}]", form.getTradeNumber(), form.getMercId());
                throw new ServiceException(ErrorBuilderTool.buildError("000600", AbstractMessage.AlarmLevel.NORMAL, null));
            }
            result.put("trade_no", payTradeInfo.getTradeNumber());
            result.put("merc_order_no", payTradeInfo.getMercOrderNumber());
            // getTradeAmount, getRefundAmount and getRefundFeeAmount are called with toString, so
            // each must be non-null on a matched trade or a NullPointerException ends the call.
            result.put("trade_amt", payTradeInfo.getTradeAmount().toString());
            // Stored currency and channel codes are written out as enum constant names from
            // codeOf, not as raw codes.
            result.put("currency", Currency.codeOf(payTradeInfo.getCurrency()).name());
            result.put("refund_total_amount", payTradeInfo.getRefundAmount().toString());
            result.put("refund_total_fee", payTradeInfo.getRefundFeeAmount().toString());
            // refund_channel is left out when the trade has no last pay channel, so callers must
            // treat that key as optional.
            if (payTradeInfo.getLastPayChannel() != null) {
                result.put("refund_channel", ThirdPayChannel.codeOf(payTradeInfo.getLastPayChannel()).name());
            }


            RefundTradeInfo refundQuery = new RefundTradeInfo() ;
            refundQuery.setTradeNumber(form.getTradeNumber());

            // Refund records are looked up by trade number alone; the merchant check above has
            // already tied that trade number to the caller.
            List<RefundTradeInfo> refundTradeInfos = refundInfoDao.querySimple(refundQuery);
            // With no refunds, refund_count is "0" and refund_detail is absent. Otherwise
            // refund_count is the list size as a string; for example, three records give "3" and a
            // three-element JSON array.
            if (refundTradeInfos.isEmpty()) {
                result.put("refund_count", "0");
            } else {
                result.put("refund_count", refundTradeInfos.size() + "");
                ArrayList<RefundInfoSimple> refundInfoSimples = new ArrayList<>(1);
                for (RefundTradeInfo refundTradeInfo : refundTradeInfos) {
                    refundInfoSimples.add(convertToSimple(refundTradeInfo));
                }
                String json = GsonHelper.toJson(refundInfoSimples);
                result.put("refund_detail", json);
            }

            HashMap<String, String> baseRet = new HashMap<>();
            baseRet.put("ret_code", "000000");
            baseRet.put("ret_msg", "成功");
            baseRet.put("merc_id", form.getMercId());
            // The salt is a fresh random UUID on every call, so two identical queries give
            // different payloads to sign.
            baseRet.put("salt", UUIDUtils.randomUUID().toString());
            // The inner result is nested as a JSON string, not as an object, which keeps the outer
            // map String to String before signing.
            baseRet.put("result", GsonHelper.toJson(result));
            Map<String, String> signData = commonService.xinyiSignData(baseRet);
            return signData;
        }
    }


    //将RefundTradeInfo类型转化为精简版
    private RefundInfoSimple convertToSimple(RefundTradeInfo refundInfo){
        // A null record maps to null, and that null would then be added to the detail list.
        if(refundInfo==null){
            return null ;
        }
        RefundInfoSimple refundInfoSimple = new RefundInfoSimple() ;
        refundInfoSimple.setMercRefundNo(refundInfo.getMercRefundNo());
        refundInfoSimple.setRefundAccountDate(refundInfo.getRefundAccountDate());
        refundInfoSimple.setRefundAmount(refundInfo.getRefundAmount());
        refundInfoSimple.setRefundFeeAmount(refundInfo.getRefundFeeAmount());
        // The refund status byte is unboxed and mapped to a ChargeStatus constant, so a record
        // with a null status throws here.
        refundInfoSimple.setRefundStatus(ChargeStatus.codeOf(refundInfo.getRefundStatus().byteValue()));
        refundInfoSimple.setRefundTradeNumber(refundInfo.getRefundTradeNumber());
        return refundInfoSimple ;
    }
}

/*
 * Answers a merchant's order query. It loads the one trade record for a trade number and checks
 * that it belongs to the requesting merchant. It then returns a signed map whose "result" entry is
 * the trade summary as JSON. The summary's pay status comes from confirmPayStatus: for a WAITPAY
 * trade in state TRADE_THIRD_NG or TRADE_ST_SG, that method asks the third-party channel for the
 * order state and writes SUCCESS or CLOSE back to the trade record. On CLOSE, refundOfInnerChannel
 * queues balance and coupon refunds, and only then are the trade's detail rows deleted. The
 * refunds read those same rows, so they must run first. All of this runs inside queryOrder's
 * single transaction.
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
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.TradeInfoSimple;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.Currency;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.PayType;
import com.pridezo.product.transaction.core.model.enumeration.Status;
import com.pridezo.product.transaction.core.model.enumeration.ThirdTradeStatus;
import com.pridezo.product.transaction.core.model.enumeration.TradeStatus;
import com.pridezo.product.transaction.core.model.form.OrderQueryForm;
import com.pridezo.product.transaction.core.model.form.ThirdQryOrderResult;
import com.pridezo.product.transaction.core.service.OrderQueryService;
import com.pridezo.product.transaction.core.service.PayTradeDetailInfoService;
import com.pridezo.product.transaction.core.service.PayTradeInfoService;
import com.pridezo.product.transaction.core.service.RabbitMqProducerService;
import com.pridezo.product.transaction.core.service.ThirdQueryOrderService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 查询订单
 */
@Service
public class OrderQueryServiceImpl implements OrderQueryService {

    private static final Logger logger = LoggerFactory.getLogger(OrderQueryServiceImpl.class);

    @Resource
    private PayTradeInfoDao payTradeInfoDao;

    @Resource
    private CommonService commonService;

    @Resource
    private PayTradeDetailInfoService payTradeDetailInfoService;

    /**
     * Asked for the channel-side order state, and only for WAITPAY trades in one of the two trade
     * states checked in confirmPayStatus.
     */
    @Resource
    private ThirdQueryOrderService thirdQueryOrderService;

    @Resource
    private PayTradeInfoService payTradeInfoService;

    /**
     * Used only when the channel reports CLOSE, to queue balance and coupon refunds.
     */
    @Resource
    private RabbitMqProducerService rabbitMqProducerService;

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public Map<String, String> queryOrder(
            String appId, OrderQueryForm form
    ) throws Exception{
        // A null form is rejected with code 999997 before anything is read.
        if (form == null) {
            logger.error("查询订单service传入参数对象为null");
            throw new ServiceException(ErrorBuilderTool.buildError("999997", AbstractMessage.AlarmLevel.NORMAL, null));
        }

        String tradeNum = form.getTradeNumber();
        if (StringUtils.isBlank(tradeNum)) {
            String msg = ErrorBuilderTool.buildError("000518", AbstractMessage.AlarmLevel.NORMAL, null);
            logger.error(msg);
            throw new ServiceException(msg);
        }

        PayTradeInfo queryParam = new PayTradeInfo();
        queryParam.setTradeNumber(tradeNum);
        // The sharding time is derived from the trade number itself, so the lookup goes to the
        // partition holding that trade; rows marked deleted are excluded by the delete flag.
        queryParam.setShardingTime(ShardTimeUtil.fromTransactionId(tradeNum));
        queryParam.setDelFlag(Status.FALSE.code());
        List<PayTradeInfo> tradeInfos = payTradeInfoDao.getPayTradeInfoByTradeNumber(queryParam);
        // Zero matches and several matches both fail, so a caller is answered about exactly one
        // trade record or not at all.
        if (tradeInfos.isEmpty()) {
            logger.error("交易信息不存在[{},{}]", tradeNum);
            throw new ServiceException(ErrorBuilderTool
                    .buildError("000600", AbstractMessage.AlarmLevel.NORMAL, null));
        }
        if (tradeInfos.size() > 1) {
            logger.error("交易号：{}对应多条支付交易信息", tradeNum);
            throw new ServiceException(ErrorBuilderTool
                    .buildError("000401", AbstractMessage.AlarmLevel.IMPORTANT, "交易号【" + form.getTradeNumber() + "】"));
        }

        PayTradeInfo payTradeInfo = tradeInfos.get(0);
        // Another merchant's trade is answered as if it did not exist.
        if (!Objects.equals(payTradeInfo.getMercId(), form.getMercId())) {
            logger.error("交易信息不属于商户[{},{}]", tradeNum, form.getMercId());
            throw new ServiceException(ErrorBuilderTool
                    .buildError("000600", AbstractMessage.AlarmLevel.NORMAL, null));
        }

        // The summary starts with the stored pay status, which is then replaced by the result of
        // confirmPayStatus. That method may query the channel and update the row, so the returned
        // status can be newer than the row read above.
        TradeInfoSimple tradeInfoSimple = convertToSimple(payTradeInfo);
        ChargeStatus payStatus = confirmPayStatus(payTradeInfo);
        tradeInfoSimple.setPayStatus(payStatus);

        // The whole summary travels as one JSON string under "result" inside the flat response
        // map.
        String result = GsonHelper.toJson(tradeInfoSimple);

        HashMap<String, String> baseRet = new HashMap<>();
        baseRet.put("ret_code", "000000");
        baseRet.put("ret_msg", "成功");
        baseRet.put("merc_id", form.getMercId());
        // A fresh random UUID salt is added for each response, so two queries for the same trade
        // give different maps before signing.
        baseRet.put("salt", UUIDUtils.randomUUID().toString());
        baseRet.put("result", result);

        // The map signed by commonService is returned, not baseRet itself.
        Map<String, String> signData = commonService.xinyiSignData(baseRet);

        return signData;
    }

    /**
     * 查询交易支付状态
     */
    private ChargeStatus confirmPayStatus(PayTradeInfo payTradeInfo) throws Exception {
        String tradeNo = payTradeInfo.getTradeNumber();

        // The stored status is the default answer. It changes only for WAITPAY: TRADE_THIRD_NG or
        // TRADE_ST_SG triggers a channel query, and TRADE_PAYING maps to PAYING. For example, a
        // stored SUCCESS is returned as is, with no query.
        ChargeStatus payStatus = ChargeStatus.codeOf(payTradeInfo.getPayStatus());
        ChargeStatus returnPayStatus = payStatus;

        TradeStatus tradeStatus = TradeStatus.codeOf(payTradeInfo.getTradeStatus());

        logger.info("status from db, payStatus:{}, tradeStatus:{}", payStatus, tradeStatus);

        if (payStatus == ChargeStatus.WAITPAY) {
            if (tradeStatus == TradeStatus.TRADE_THIRD_NG || tradeStatus == TradeStatus.TRADE_ST_SG) {
                PayTradeDetailInfo queryParam = new PayTradeDetailInfo();
                queryParam.setTradeNumber(tradeNo);
                queryParam.setShardingTime(ShardTimeUtil.fromTransactionId(tradeNo));
                queryParam.setDelFlag(Status.FALSE.code());
                // Only THIRD-channel detail rows are requested, since their returnChannelNumber is
                // the id the channel query needs.
                queryParam.setChannelType(PayChannel.THIRD.code());
                List<PayTradeDetailInfo> payTradeDetailInfos = payTradeDetailInfoService.getByTradeNum(queryParam);
                if (payTradeDetailInfos == null || payTradeDetailInfos.isEmpty()) {
                    String msg = ErrorBuilderTool
                            .buildError("000602", AbstractMessage.AlarmLevel.CRITICAL, "交易号:" + tradeNo);
                    logger.error(msg);
                    throw new ServiceException(msg);
                }

                // The first matching row's id is used. A missing row aborts with code 000602 and a
                // null id with 000601, both raised as CRITICAL alarms.
                String thirdId = payTradeDetailInfos.get(0).getReturnChannelNumber();
                if (thirdId == null) {
                    String msg = ErrorBuilderTool
                            .buildError("000601", AbstractMessage.AlarmLevel.CRITICAL, "交易号:" + tradeNo);
                    logger.error(msg);
                    throw new ServiceException(msg);
                }

                ThirdQryOrderResult thirdQryOrderResult = thirdQueryOrderService
                        .queryOrder(thirdId, payTradeInfo.getMercId());

                // Enum.valueOf matches the channel's status string by constant name, so an unknown
                // string throws IllegalArgumentException and a null throws NullPointerException.
                ThirdTradeStatus thirdTradeStatus = ThirdTradeStatus.valueOf(thirdQryOrderResult.getTradeSts());

                logger.info("trade status from third, status:{}", thirdTradeStatus);

                switch (thirdTradeStatus) {
                    case SUCCESS:
                        returnPayStatus = ChargeStatus.SUCCESS;

                        PayTradeInfo updateInfo = new PayTradeInfo();
                        updateInfo.setTradeNumber(payTradeInfo.getTradeNumber());
                        updateInfo.setShardingTime(ShardTimeUtil.fromTransactionId(payTradeInfo.getTradeNumber()));
                        updateInfo.setPayStatus(ChargeStatus.SUCCESS.code());

                        // Pay status becomes SUCCESS, and the trade status moves from
                        // TRADE_THIRD_NG to TRADE_THIRD_NS or from TRADE_ST_SG to TRADE_ST_SS.
                        if (tradeStatus == TradeStatus.TRADE_THIRD_NG) {
                            updateInfo.setTradeStatus(TradeStatus.TRADE_THIRD_NS.code());
                        } else if (tradeStatus == TradeStatus.TRADE_ST_SG) {
                            updateInfo.setTradeStatus(TradeStatus.TRADE_ST_SS.code());
                        }

                        payTradeInfoService.updateByTradeNumber(updateInfo);
                        break;

                    case CLOSE:
                        returnPayStatus = ChargeStatus.CLOSE;

                        PayTradeInfo closeInfo = new PayTradeInfo();
                        closeInfo.setTradeNumber(tradeNo);
                        closeInfo.setShardingTime(ShardTimeUtil.fromTransactionId(payTradeInfo.getTradeNumber()));
                        closeInfo.setPayStatus(ChargeStatus.CLOSE.code());
                        // On close, only a TRADE_ST_SG trade gets a new trade status
                        // (TRADE_ST_FD); a TRADE_THIRD_NG trade changes its pay status alone.
                        if (tradeStatus == TradeStatus.TRADE_ST_SG) {
                            closeInfo.setTradeStatus(TradeStatus.TRADE_ST_FD.code());
                        }
                        payTradeInfoService.updateByTradeNumber(closeInfo);

                        // Refunds run before the delete below, because refundOfInnerChannel finds
                        // what to return by reading these same detail rows.
                        refundOfInnerChannel(tradeNo);

                        // The condition carries only the trade number; delByTradeNum fills in the
                        // sharding time from it.
                        PayTradeDetailInfo condition = new PayTradeDetailInfo();
                        condition.setTradeNumber(tradeNo);
                        payTradeDetailInfoService.delByTradeNum(condition);
                        break;

                    // Any other channel status leaves the record untouched and keeps reporting
                    // WAITPAY.
                    default:
                        returnPayStatus = ChargeStatus.WAITPAY;
                        break;
                }

            } else if (tradeStatus == TradeStatus.TRADE_PAYING) {
                returnPayStatus = ChargeStatus.PAYING;
            }
        }

        logger.info("return payStatus, payStatus:{}", returnPayStatus);

        return returnPayStatus;
    }

    /**
     * 转换简单对象
     */
    private TradeInfoSimple convertToSimple(PayTradeInfo payTradeInfo) {
        if (payTradeInfo == null) {
            return null;
        }

        TradeInfoSimple tradeInfoSimple = new TradeInfoSimple();

        tradeInfoSimple.setTradeNumber(payTradeInfo.getTradeNumber());
        // Each stored code is mapped to its enum through codeOf. The pay status set here is
        // overwritten afterwards in queryOrder.
        tradeInfoSimple.setCurrency(Currency.codeOf(payTradeInfo.getCurrency()));
        tradeInfoSimple.setLastPayChannel(PayChannel.codeOf(payTradeInfo.getPayChannel()));
        tradeInfoSimple.setMercOrderNumber(payTradeInfo.getMercOrderNumber());
        tradeInfoSimple.setPayAccountDate(payTradeInfo.getPayAccountDate());
        tradeInfoSimple.setPayStatus(ChargeStatus.codeOf(payTradeInfo.getPayStatus()));
        tradeInfoSimple.setPayType(PayType.codeOf(payTradeInfo.getPayType()));
        tradeInfoSimple.setTradeAmount(payTradeInfo.getTradeAmount());

        return tradeInfoSimple;
    }

    /**
     * 内部退款，包括余额、抵用券
     */
    private void refundOfInnerChannel(String tradeNum) throws Exception {

        // All live detail rows for the trade are read, of any channel type, unlike the THIRD-only
        // lookup in confirmPayStatus.
        PayTradeDetailInfo queryParam = new PayTradeDetailInfo();
        queryParam.setTradeNumber(tradeNum);
        queryParam.setShardingTime(ShardTimeUtil.fromTransactionId(tradeNum));
        queryParam.setDelFlag(Status.FALSE.code());
        List<PayTradeDetailInfo> payTradeDetailInfos = payTradeDetailInfoService.getByTradeNum(queryParam);
        // No detail rows means there is nothing to refund, so this returns quietly instead of
        // failing.
        if (payTradeDetailInfos == null || payTradeDetailInfos.isEmpty()) {
            logger.info("不存在指定交易号的交易详情记录，交易号：{}", tradeNum);
            return;
        }

        for (PayTradeDetailInfo detailInfo : payTradeDetailInfos) {
            // Rows with no channel type are skipped. Channels other than the four balance and
            // coupon kinds fall through the default case and get no inner refund.
            Integer channelCode = detailInfo.getChannelType();
            if (channelCode == null) {
                continue;
            }

            PayChannel payChannel = PayChannel.codeOf(channelCode);
            switch (payChannel) {
                case MERC_BALANCE:
                case PLAT_BALANCE:
                    // Each refund is a message keyed by the row's sendChannelNumber; balance and
                    // coupon rows go to separate producer methods.
                    rabbitMqProducerService.balanceRefund(detailInfo.getSendChannelNumber());
                    break;
                case PLAT_COUPON:
                case MERC_COUPON:
                    rabbitMqProducerService.couponRefund(detailInfo.getSendChannelNumber());
                    break;
                default:
            }
        }
    }
}

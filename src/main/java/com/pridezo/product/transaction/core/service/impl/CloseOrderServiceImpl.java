/*
 * Closes unpaid payment trades, either when a merchant asks for one trade or in a timed sweep of
 * trades still waiting for payment from the last three hours. Both paths go through
 * dealByTradeInfoStatus. It reads the trade's pay status and then its trade status, and from them
 * refuses, does nothing, marks the trade closed, or first checks with the third party and then
 * releases every payment detail before closing. Each change is made on the in-memory PayTradeInfo
 * and then written through PayTradeInfoService by trade number. Refund messages and third-party
 * close calls come before the trade is marked closed, so a failure part-way leaves the trade open.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.sdk.RandomUtil;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.service.CommonService;
import com.pridezo.product.transaction.common.util.DateUtil;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.TimingCloseTradeParam;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.DelFlag;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.ThirdPayChannel;
import com.pridezo.product.transaction.core.model.enumeration.TradeStatus;
import com.pridezo.product.transaction.core.model.form.CloseOrderForm;
import com.pridezo.product.transaction.core.model.form.ThirdQryOrderResult;
import com.pridezo.product.transaction.core.service.CloseOrderService;
import com.pridezo.product.transaction.core.service.PayTradeDetailInfoService;
import com.pridezo.product.transaction.core.service.PayTradeInfoService;
import com.pridezo.product.transaction.core.service.RabbitMqProducerService;
import com.pridezo.product.transaction.core.service.ThirdCloseOrderService;
import com.pridezo.product.transaction.core.service.ThirdQueryOrderService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @ClassName CloseOrderServiceImpl
 * @Description 订单关闭实现类
 **/
@Service
public class CloseOrderServiceImpl implements CloseOrderService {

    private static final Logger logger = LoggerFactory.getLogger(CloseOrderServiceImpl.class);

    @Resource
    private PayTradeInfoService payTradeInfoService;
    @Resource
    private CommonService commonService;
    @Resource
    private PayTradeDetailInfoService payTradeDetailInfoService;
    @Resource
    private ThirdCloseOrderService thirdCloseOrderService;
    @Resource
    private RabbitMqProducerService rabbitMqProducerService;
    @Resource
    private ThirdQueryOrderService thirdQueryOrderService;

    /**
     * Merchant-facing close. It looks up exactly one live trade by trade number, checks that the
     * trade belongs to the requesting merchant, and applies the status rules. It returns a success
     * map built by CommonService.signData; every refusal is thrown as a ServiceException instead.
     */
    @Override
    public Map<String, String> closeOrder(String appId, CloseOrderForm cof, String body) throws Exception {

        // The raw body is used only for logging, so the error log still shows what was sent when
        // the form or its trade number is missing.
        if (cof == null || cof.getTdNo() == null) {
            logger.error("关单接口——交易号为空，body:{}", body);
            throw new ServiceException(ErrorBuilderTool.buildError("000406"));
        }
        String tradeNumber = cof.getTdNo();
        logger.info("关单处理开始——交易号：{}", tradeNumber);

        PayTradeInfo queryTradeInfo = new PayTradeInfo();
        queryTradeInfo.setTradeNumber(tradeNumber);
        queryTradeInfo.setDelFlag(DelFlag.AVAILABLE.code());
        // The sharding time is derived from the trade number itself, so the lookup needs no date
        // from the caller.
        queryTradeInfo.setShardingTime(ShardTimeUtil.fromTransactionId(tradeNumber));
        List<PayTradeInfo> list = payTradeInfoService.getPayTradeInfoByTradeNumber(queryTradeInfo);
        if (list == null || list.isEmpty()) {
            logger.error("关单——根据交易号：{}未查询出交易信息", tradeNumber);
            throw new ServiceException(ErrorBuilderTool.buildError("000400"));
        }
        // A trade number must match one available row; zero rows and several rows are separate
        // errors, and neither is closed.
        if (list.size() > 1){
            logger.error("关单——根据交易号：{}查询出多条交易信息", tradeNumber);
            throw new ServiceException(ErrorBuilderTool.buildError("000401"));
        }
        PayTradeInfo payTradeInfo = list.get(0);
        // Another merchant's trade is answered as if it did not exist.
        if (!Objects.equals(payTradeInfo.getMercId(), cof.getMercId())) {
            logger.error("关单——交易号：{}不属于商户：{}", tradeNumber, cof.getMercId());
            throw new ServiceException(ErrorBuilderTool.buildError("000400"));
        }

        // On normal return the trade is already closed, was already closed, or was in a state the
        // switch leaves alone; all three reach the success response below.
        dealByTradeInfoStatus(payTradeInfo);

        logger.info("关单处理完成------");
        Map<String, String> map = new HashMap<>();
        map.put("ret_code", "000000");
        map.put("ret_msg", "成功");
        map.put("merc_id", payTradeInfo.getMercId());
        // A random 32-character salt is added before signing, so two responses for the same trade
        // differ in content.
        map.put("salt", RandomUtil.generateString(32));
        map.put("ret_code", "000000");
        logger.info("关单返回业务系统信息:{}", map.toString());
        return commonService.signData(map);
    }

    /**
     * Also called once per trade by timingCloseTrade. A pay status other than CLOSE, SUCCESS or
     * WAITPAY falls through every check and returns without any change.
     */
    public void dealByTradeInfoStatus(PayTradeInfo payTradeInfo) throws Exception {
        String tradeNumber = payTradeInfo.getTradeNumber();
        int payStatus = payTradeInfo.getPayStatus(); //支付状态
        logger.info("关单处理开始——交易号：{}，支付状态：{}", tradeNumber, payStatus);

        // Already closed returns quietly, so repeating a close request for the same trade still
        // reports success.
        if (ChargeStatus.CLOSE.code() == payStatus) {
            return;
        }
        if (ChargeStatus.SUCCESS.code() == payStatus) {
            logger.error("交易信息支付状态为成功，不允许关单，交易号：{}", tradeNumber);
            throw new ServiceException(ErrorBuilderTool.buildError("000402"));
        }
        if (ChargeStatus.WAITPAY.code() == payStatus) {
            int tradeStatusInt = payTradeInfo.getTradeStatus();//交易状态
            // Trade statuses with no case in the switch below leave the trade untouched and also
            // end without an exception.
            TradeStatus tradeStatus = TradeStatus.codeOf(tradeStatusInt);
            logger.info("交易号：{}，交易状态：{}", tradeNumber, tradeStatusInt);
            switch (tradeStatus) {
                case TRADE_THIRD_NS: //同步-未启用，第三方-支付成功Success
                    logger.error("同步-未启用，第三方-支付成功Success，不允许关单");
                    throw new ServiceException(ErrorBuilderTool.buildError("000402"));

                case TRADE_ST_SS: //同步-支付成功，第三方支付成功
                    logger.error("同步-支付成功，第三方支付成功，不允许关单，交易号：{}", tradeNumber);
                    throw new ServiceException(ErrorBuilderTool.buildError("000402"));

                case TRADE_SYNCHTO_SN: //同步-支付成功，异步-三方支付-未启用
                    logger.error("同步-支付成功，异步-三方支付-未启用，不允许关单");
                    throw new ServiceException(ErrorBuilderTool.buildError("000402"));

                case TRADE_THIRD_NG: // 同步-未启用，查证第三方-支付成功Success
                    // 关单前-第三方支付查证，查证到第三方支付成功的话,不让关单
                    if (queryOrderBeforeClose(payTradeInfo, TradeStatus.TRADE_THIRD_NS.code())) {
                        logger.error("同步-未启用,查证第三方-支付成功Success，不允许关单，交易号：{}", tradeNumber);
                        throw new ServiceException(ErrorBuilderTool.buildError("000402"));
                    }
                    // Reached only when the third party did not report success: the details are
                    // released and the trade closed.
                    dealPayTradeDetailInfo(payTradeInfo);
                    break;

                case TRADE_ST_SG: //同步-支付成功，查证第三方-支付成功Success
                    //关单前-第三方支付查证，查证到第三方支付成功的话,不让关单
                    if (queryOrderBeforeClose(payTradeInfo, TradeStatus.TRADE_ST_SS.code())) {
                        logger.error("同步-支付成功Success,查证第三方-支付成功Success，不允许关单，交易号：{}", tradeNumber);
                        throw new ServiceException(ErrorBuilderTool.buildError("000402"));
                    }
                    dealPayTradeDetailInfo(payTradeInfo);
                    break;

                case TRADE_SYNCHTO_FN: //同步-支付失败，异步-三方支付-未启用
                case TRADE_THIRD_ND: // 同步-未启用，第三方-支付失败
                case TRADE_THIRD_NF: //同步-未启用，第三方-支付超时
                case TRADE_THIRD_NC: //同步-未启用，第三方-撤销成功
                case TRADE_ST_FD: //同步-支付失败，第三方-支付超时/失败
                case TRADE_ST_FF://同步-支付失败，第三方-支付失败
                case TRADE_ST_FC: //同步-支付失败，第三方-撤销成功
                    //关单
                    closePayTrade(payTradeInfo);
                    break;
                case TRADE_PAYING: //订单正在支付中
                    logger.error("订单处理中，不允许关单");
                    throw new ServiceException(ErrorBuilderTool.buildError("000403"));
            }
        }
    }

    /**
     * 关单处理:
     * 轮询交易明细信息，对允许关单的明细执行关单
     *
     * @param payTradeInfo
     * @throws Exception
     */
    public void dealPayTradeDetailInfo(PayTradeInfo payTradeInfo) throws Exception {
        // Only reached after the third-party check allowed the close. At least one available
        // detail must exist, or a ServiceException is thrown before anything is released.
        String tradeNumber = payTradeInfo.getTradeNumber();
        PayTradeDetailInfo queryDetailInfo = new PayTradeDetailInfo();
        queryDetailInfo.setTradeNumber(tradeNumber);
        queryDetailInfo.setDelFlag(DelFlag.AVAILABLE.code());
        List<PayTradeDetailInfo> detailList = payTradeDetailInfoService.getPayTradeDetailInfoByTradeNumber(queryDetailInfo);
        if (detailList == null || detailList.isEmpty()) {
            logger.error("异步释放余额和优惠券——根据交易号：{}未查询出可用的交易详情信息", tradeNumber);
            throw new ServiceException(ErrorBuilderTool.buildError("000409"));
        }

        // Each detail is routed by channel type. A third-party detail gets a close call, balance
        // and coupon details get refund messages keyed by their send channel number, and any other
        // type is skipped. If a call throws, the details already handled stay handled while the
        // trade stays open.
        for (PayTradeDetailInfo detailInfo : detailList) {
            int channelType = detailInfo.getChannelType();  //渠道类型
            if (PayChannel.THIRD.code() == channelType) {
                // 调第三方支付关单接口
                thirdCloseOrderService.closeOrder(payTradeInfo.getMercId(), detailInfo.getSendChannelNumber());

            } else if (PayChannel.MERC_BALANCE.code() == channelType || PayChannel.PLAT_BALANCE.code() == channelType) {

                rabbitMqProducerService.balanceRefund(detailInfo.getSendChannelNumber());

            } else if (PayChannel.MERC_COUPON.code() == channelType || PayChannel.PLAT_COUPON.code() == channelType) {

                rabbitMqProducerService.couponRefund(detailInfo.getSendChannelNumber());

            } else {
                //没有这种用户账户类型 不做处理
            }
        }
        // The trade is closed only after every detail has been handled. The details for the trade
        // number are then deleted through a query object that carries only the trade number.
        closePayTrade(payTradeInfo);
        PayTradeDetailInfo deleteDetailInfo = new PayTradeDetailInfo();
        deleteDetailInfo.setTradeNumber(tradeNumber);
        payTradeDetailInfoService.delByTradeNum(deleteDetailInfo);
    }

    /**
     * 更新交易表支付状态为“关闭”
     *
     * @param payTradeInfo
     */
    public void closePayTrade(PayTradeInfo payTradeInfo) throws Exception {
        // Mutates the caller's object, so the caller sees the closed status and end date and time
        // after the call. The update is keyed by the trade number already on the object.
        payTradeInfo.setPayStatus(ChargeStatus.CLOSE.code());
        payTradeInfo.setTradeEndDate(DateUtils.getCurrentDate());
        payTradeInfo.setTradeEndTime(DateUtils.getCurrentTime());
        payTradeInfoService.updateByTradeNumber(payTradeInfo);
    }

    /**
     * 关单前向第三方查证支付结果;
     * 如果第三方支付成功则更新交易表(支付状态、交易状态、版本号)
     *
     * @param payTradeInfo
     * @param tradeSuccessStatus
     * @return true:第三方支付成功，不允许关单，false:允许关单
     */
    public boolean queryOrderBeforeClose(PayTradeInfo payTradeInfo, int tradeSuccessStatus) throws Exception {
        // Unlike the release step, this lookup is limited to third-party channel details and
        // includes the sharding time. It needs exactly one such detail and throws when there are
        // none or several.
        String tradeNumber = payTradeInfo.getTradeNumber();
        PayTradeDetailInfo queryDetailInfo = new PayTradeDetailInfo();
        queryDetailInfo.setTradeNumber(tradeNumber);
        queryDetailInfo.setChannelType(PayChannel.THIRD.code());
        queryDetailInfo.setDelFlag(DelFlag.AVAILABLE.code());
        queryDetailInfo.setShardingTime(ShardTimeUtil.fromTransactionId(tradeNumber));
        List<PayTradeDetailInfo> detailList = payTradeDetailInfoService.getPayTradeDetailInfoByTradeNumber(queryDetailInfo);
        if (detailList == null || detailList.isEmpty()) {
            logger.error("关单前第三方支付查证——根据交易号：{}未查询出可用的交易详情信息", tradeNumber);
            throw new ServiceException(ErrorBuilderTool.buildError("000404"));
        }
        if (detailList.size() > 1) {
            logger.error("关单前第三方支付查证——根据交易号：{}查询出多条交易详情信息", tradeNumber);
            throw new ServiceException(ErrorBuilderTool.buildError("000405"));
        }
        PayTradeDetailInfo payTradeDetailInfo = detailList.get(0);
        // The query uses the detail's return channel number, whereas the third-party close call in
        // dealPayTradeDetailInfo uses the send channel number.
        ThirdQryOrderResult thirdQryOrderResult = thirdQueryOrderService.queryOrder(payTradeDetailInfo.getReturnChannelNumber(), payTradeInfo.getMercId());
        //第三方支付成功
        if (ChargeStatus.SUCCESS.name().equals(thirdQryOrderResult.getTradeSts())) {

            payTradeInfo.setPayStatus(ChargeStatus.SUCCESS.code());
            payTradeInfo.setPayAccountDate(thirdQryOrderResult.getAccountDate());
            String payChannel = thirdQryOrderResult.getPayChannel();
            // Enum valueOf needs the exact constant name; a null or unknown channel name throws,
            // and the trade row is left unchanged.
            payTradeInfo.setLastPayChannel(ThirdPayChannel.valueOf(payChannel).code());
            payTradeInfo.setPayFinallyDate(DateUtils.getCurrentDate());
            payTradeInfo.setPayFinallyTime(DateUtils.getCurrentTime());
            payTradeInfo.setTradeEndDate(DateUtils.getCurrentDate());
            payTradeInfo.setTradeEndTime(DateUtils.getCurrentTime());
            payTradeInfo.setTradeStatus(tradeSuccessStatus);
            // The version number is raised by one in the same update that records payment success,
            // end time and the new trade status.
            payTradeInfo.setVersionNumber(payTradeInfo.getVersionNumber() + 1);
            payTradeInfoService.updateByTradeNumber(payTradeInfo);
            return true;
        }
        return false;
    }

    @Override
    public void timingCloseTrade() throws Exception {
        // beforeTime is the moment three hours before now, in yyyyMMddHHmmss form. substring(0, 8)
        // is therefore its yyyyMMdd date and substring(8) its HHmmss time.
        String beforeTime = DateUtil.beforeNHourToNowDate(3);
        logger.info("------定时关单开始---当前系统前3个小时的时间：{}------", beforeTime);
        //封装需要筛选参数
        TimingCloseTradeParam timingCloseTradeParam = new TimingCloseTradeParam();
        //当前系统时间
        timingCloseTradeParam.setCurrentDate(DateUtils.getCurrentDate());
        // Together with the before date and time, these bound the time window that
        // queryTradeByInvalidTimeAndStatus is given.
        timingCloseTradeParam.setCurrentTime(DateUtils.getCurrentTime());
        //系统当前前m个小时时间
        timingCloseTradeParam.setBeforeDate(beforeTime.substring(0, 8));
        // The shard range runs from the calendar day of beforeTime to today, so a run less than
        // three hours after midnight covers two days of shards.
        timingCloseTradeParam.setBeforeTime(beforeTime.substring(8));
        //分表条件(开始时间)
        timingCloseTradeParam.setShardingBeginTime(DateUtil.dateStringPattern(beforeTime, "yyyyMMddHHmmss", "yyyy-MM-dd"));
        //分表条件(结束时间)
        timingCloseTradeParam.setShardingEndTime(DateUtil.getCurrentDate());
        //交易信息状态
        timingCloseTradeParam.setPayStatus(ChargeStatus.WAITPAY.code());
        // Only available trades still in WAITPAY are requested, the one pay status that
        // dealByTradeInfoStatus can change.
        timingCloseTradeParam.setDelFlag(DelFlag.AVAILABLE.code());

        //查询到次m个小时内未完成支付的信息
        List<PayTradeInfo> payTradeInfoList = payTradeInfoService.queryTradeByInvalidTimeAndStatus(timingCloseTradeParam);
        // Trades are closed one by one; an exception from one trade (already paid, paying, failed
        // third-party call) is logged and the run goes on with the rest of the list.
        if (payTradeInfoList != null && payTradeInfoList.size() != 0) {
            for (PayTradeInfo payTradeInfo : payTradeInfoList) {
                logger.info("==============对符合条件的交易执行关单=================");
                //对查询出的信息执行关单操作
                try {
                    dealByTradeInfoStatus(payTradeInfo);
                } catch (Exception e) {
                    // Only the exception message is logged, not the stack trace, so a failure with
                    // a null message shows the trade number alone.
                    logger.error("定时关单——交易号：{}关单失败：{}", payTradeInfo.getTradeNumber(), e.getMessage());
                }
            }
        }
        logger.info("------定时关单结束---当前系统前3个小时的时间：{}------", beforeTime);

    }

}

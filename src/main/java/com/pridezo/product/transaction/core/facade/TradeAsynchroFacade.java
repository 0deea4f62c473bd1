/*
 * Handles an asynchronous third-party payment request for a merchant order: trade either creates
 * the trade and a detail row on first payment or, on a repeat request, branches on the stored pay
 * status and trade status. Each path that orders anew takes a fresh send-channel number from
 * channelIdWorker, gets a third-party trade number and then an SDK payload, and records the
 * outcome through transactionHelpService. The payload is cached in Redis under "T001_" plus the
 * send-channel number until the trade's invalid time. Trade status TRADE_THIRD_NG marks a payload
 * obtained and TRADE_THIRD_ND a failed request, and the repeat-request switch routes on these.
 */
package com.pridezo.product.transaction.core.facade;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.idwork.ChannelIdWorker;
import com.pridezo.product.transaction.common.service.BaseRedisService;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.core.common.TradeCommonService;
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.ThirdPayChannel;
import com.pridezo.product.transaction.core.model.enumeration.ThirdTradeStatus;
import com.pridezo.product.transaction.core.model.enumeration.TradeStatus;
import com.pridezo.product.transaction.core.model.form.ThirdQryOrderResult;
import com.pridezo.product.transaction.core.model.form.TradeBehaviorParseRet;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.PayTradeDetailInfoService;
import com.pridezo.product.transaction.core.service.PayTradeInfoService;
import com.pridezo.product.transaction.core.service.ThirdCloseOrderService;
import com.pridezo.product.transaction.core.service.ThirdGetPayBodyService;
import com.pridezo.product.transaction.core.service.ThirdQueryOrderService;
import com.pridezo.product.transaction.core.service.ThirdUnifiedOrderService;
import com.pridezo.product.transaction.core.service.TransactionHelpService;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 类名：TradeAsynchroFacade
 * 功能描述：异步支付门面
 */
@Component("tradeAsynchroFacade")
public class TradeAsynchroFacade {

    private static final Logger logger = LoggerFactory
            .getLogger(TradeAsynchroFacade.class);
    /**
     * Source of every send-channel number used here; each call is given the sharding time of the
     * trade being processed.
     */
    @Resource
    private ChannelIdWorker channelIdWorker;
    @Resource
    private PayTradeInfoService payTradeInfoService;
    @Resource
    private TradeCommonService tradeCommonService;
    @Resource
    private TransactionHelpService transactionHelpService;
    @Resource
    private ThirdUnifiedOrderService thirdUnifiedOrderService;
    @Resource
    private ThirdGetPayBodyService thirdGetPayBodyService;
    @Resource
    private PayTradeDetailInfoService payTradeDetailInfoService;
    @Resource
    private ThirdQueryOrderService thirdQueryOrderService;
    @Resource
    private ThirdCloseOrderService thirdCloseOrderService;
    /**
     * Holds the cached SDK payloads; thirdUnifiedFirst and tradeAgainThirdPayStatusNotSuccess
     * write them, and the WAITPAY branch of the repeat path reads or deletes them.
     */
    @Resource
    private BaseRedisService baseRedisService;

    /**
     * 异步交易主处理方法
     *
     * @param appId
     * @param gtf
     * @param tradeBehaviorParseRet
     * @param shardingTime
     * @return
     * @throws Exception
     */
    public Map<String, String> trade(String appId, TradeForm gtf,
                                     TradeBehaviorParseRet tradeBehaviorParseRet, String shardingTime) throws Exception {
        // Lookup is by merchant order number within the given sharding time; a null result is the
        // only case treated as a first payment, and tradeFirst replaces the null it receives with
        // the record it stores.
        PayTradeInfo payTradeInfo = payTradeInfoService.getPayTradeInfoByMercOrderNumber(gtf.getMercOrderNo(), shardingTime);
        //首次支付
        if (payTradeInfo == null) {
            return tradeFirst(appId, gtf, tradeBehaviorParseRet, payTradeInfo, shardingTime);
        } else {
            //重复支付
            //--------重复支付开始--------
            tradeCommonService.checkTradeAgain(payTradeInfo, gtf);
            // A repeat request is served only while the order is unpaid (WAITPAY); an order
            // already paid or closed is rejected with its own error code, and any other pay status
            // with a critical-level alarm error.
            ChargeStatus chargeSts = ChargeStatus.codeOf(payTradeInfo.getPayStatus());
            switch (chargeSts) {
                case SUCCESS:
                    logger.error("---订单已支付成功,禁止重复支付,商户提交的订单数据为{}---", gtf);
                    throw new ServiceException(ErrorBuilderTool.buildError("000118"));
                case CLOSE:
                    logger.error("---订单已经关闭---商户提交的订单数据为{}---", gtf);
                    throw new ServiceException(ErrorBuilderTool.buildError("000119"));
                case WAITPAY:
                    return tradeAgainChargeStsIsWaitPay(payTradeInfo, tradeBehaviorParseRet, gtf, appId);
                default:
                    logger.error("---订单支付状态异常---查询出的订单数据为{}---", payTradeInfo);
                    throw new ServiceException(ErrorBuilderTool.buildError("000120", AbstractMessage.AlarmLevel.CRITICAL));
            }

        }
    }

    /**
     * 首次交易
     *
     * @param appId
     * @param gtf
     * @param tradeBehaviorParseRet
     * @param payTradeInfo
     * @param shardingTime
     * @return
     * @throws Exception
     */
    private Map<String, String> tradeFirst(String appId,
                                           TradeForm gtf, TradeBehaviorParseRet tradeBehaviorParseRet, PayTradeInfo payTradeInfo, String shardingTime) throws Exception {
        //生成回盘流水号
        String orderNo = channelIdWorker.nextId(shardingTime);
        //初始化交易流水
        PayTradeDetailInfo ptdi = new PayTradeDetailInfo();
        // The detail row carries the new send-channel number, the channel amount and channel type
        // parsed from the request, and the formatted sharding time; it is stored together with the
        // new PayTradeInfo, and thirdUnifiedFirst later adds the third-party trade number to it.
        ptdi.setSendChannelNumber(orderNo);
        ptdi.setAmount(tradeBehaviorParseRet.getChannelAmt());
        ptdi.setChannelType(tradeBehaviorParseRet.getThirdChl().code());
        ptdi.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));
        //交易流水和PTI信息入库
        payTradeInfo = transactionHelpService.addPtiAndPtdiByAsynchroTrade(appId, gtf, tradeBehaviorParseRet, ptdi, shardingTime);
        //申请支付报文
        return thirdUnifiedFirst(payTradeInfo, ptdi, gtf, orderNo, appId);
    }

    /**
     * 异步重复支付
     *
     * @param payTradeInfo
     * @param tradeBehaviorParseRet
     * @param gtf
     * @param appId
     * @return
     * @throws Exception
     */
    private Map<String, String> tradeAgainChargeStsIsWaitPay(PayTradeInfo payTradeInfo, TradeBehaviorParseRet tradeBehaviorParseRet, TradeForm gtf, String appId) throws Exception {
        //当前月
        String shardingTime = ShardTimeUtil.formatShardingTimeToCurrent(payTradeInfo.getShardingTime());
        // Routes on the stored trade status: TRADE_PAYING is what this class stores while a
        // third-party order is being placed, so such a request is refused with 000121; ND and NF
        // have no usable payload and order again; NG has a payload whose third-party state must be
        // checked first.
        TradeStatus ts = TradeStatus.codeOf(payTradeInfo.getTradeStatus());
        switch (ts) {
            case TRADE_PAYING://交易中
                logger.info("---订单处理中请稍后重试---");
                throw new ServiceException(ErrorBuilderTool.buildError("000121"));
            case TRADE_THIRD_ND://纯三方申请报文失败
            case TRADE_THIRD_NF:
                return tradeAgainChargeStsIsWaitPayAndTradeStsIsFail(payTradeInfo, tradeBehaviorParseRet, gtf, appId, shardingTime);
            case TRADE_THIRD_NG://纯三方拿到支付报文
                return tradeAgainChargeStsIsWaitPayAndTradeStsIsSuccess(payTradeInfo, tradeBehaviorParseRet, gtf, ts, appId, shardingTime);
            default:
                logger.error("---重复支付,支付状态为:WAITPAY,交易状态异常---{}", ts == null ? null : ts.name());
                throw new ServiceException(ErrorBuilderTool.buildError("000122"));
        }

    }

    /**
     * 重复支付申请报文失败
     *
     * @param payTradeInfo
     * @param tradeBehaviorParseRet
     * @param gtf
     * @param appId
     * @param shardingTime
     * @return
     * @throws Exception
     */
    private Map<String, String> tradeAgainChargeStsIsWaitPayAndTradeStsIsFail(PayTradeInfo payTradeInfo, TradeBehaviorParseRet tradeBehaviorParseRet, TradeForm gtf, String appId, String shardingTime) throws Exception {
        //更新PTI
        payTradeInfo.setLastPayChannel(ThirdPayChannel.valueOf(gtf.getTradeChannel()).code());//上次支付渠道
        // Once TRADE_PAYING is stored, a repeat request arriving during the third-party call falls
        // into the TRADE_PAYING branch of tradeAgainChargeStsIsWaitPay; the last pay channel is
        // set to the requested one so a later repeat compares against it.
        payTradeInfo.setTradeStatus(TradeStatus.TRADE_PAYING.code());//交易中
        //生成回盘流水号
        String orderNo = channelIdWorker.nextId(shardingTime);
        //生成交易流水明细
        PayTradeDetailInfo ptdi = new PayTradeDetailInfo();
        // A new send-channel number is used for every attempt, so each third-party order placed
        // for this trade gets its own detail row and cache key.
        ptdi.setSendChannelNumber(orderNo);
        ptdi.setAmount(tradeBehaviorParseRet.getChannelAmt());
        ptdi.setChannelType(tradeBehaviorParseRet.getThirdChl().code());
        ptdi.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));
        //入库
        transactionHelpService.updatePtiStsChlAndAddPtdiByAsynchroTrade(payTradeInfo, ptdi);
        //申请报文
        return thirdUnifiedFirst(payTradeInfo, ptdi, gtf, orderNo, appId);
    }

    /**
     * 重复支付申请报文成功重复支付支付渠道不一致时
     *
     * @param payTradeInfo
     * @param tradeBehaviorParseRet
     * @param gtf
     * @param ts
     * @param appId
     * @param shardingTime
     * @return
     * @throws Exception
     */
    private Map<String, String> tradeAgainChargeStsIsWaitPayAndTradeStsIsSuccess(PayTradeInfo payTradeInfo, TradeBehaviorParseRet tradeBehaviorParseRet, TradeForm gtf, TradeStatus ts, String appId, String shardingTime) throws Exception {
        //申请报文成功
        logger.info("---重复支付,支付状态为:WAITPAY,交易状态为:{},---", ts.name());
        // 根据渠道交易流水查询是否已支付
        //三方交易流水取得
        PayTradeDetailInfo thirdPtdi = payTradeDetailInfoService.getThirdPtdiByTradeNum(payTradeInfo.getTradeNumber(), shardingTime);
        // The earlier attempt's third-party trade number, stored as the return channel number by
        // thirdUnifiedFirst or tradeAgainThirdPayStatusNotSuccess, is what the channel is queried
        // with.
        String thirdTradeNo = thirdPtdi.getReturnChannelNumber();
        logger.info("---根据第三方交易号:{}查询渠道支付结果---开始---", thirdTradeNo);
        ThirdQryOrderResult thirdQryOrderResult = thirdQueryOrderService.queryOrder(thirdTradeNo, payTradeInfo.getMercId());
        logger.info("---根据第三方交易号:{}查询渠道支付结果---结束---查询结果为:{}---", thirdTradeNo, thirdQryOrderResult);
        // Enum valueOf maps the reported state by constant name and throws
        // IllegalArgumentException for a name with no matching constant.
        ThirdTradeStatus thirdPayStatus = ThirdTradeStatus.valueOf(thirdQryOrderResult.getTradeSts());
        switch (thirdPayStatus) {
            case SUCCESS: //成功
                // A payment the channel reports as done while the record still shows WAITPAY is
                // recorded as paid (TRADE_THIRD_NS) before the request is refused with the same
                // 000118 error trade uses for an already-paid order.
                payTradeInfo.setPayStatus(ChargeStatus.SUCCESS.code());
                payTradeInfo.setTradeStatus(TradeStatus.TRADE_THIRD_NS.code());
                payTradeInfoService.updatePtiPayAndTradeSts(payTradeInfo);
                throw new ServiceException(ErrorBuilderTool.buildError("000118"));
            case CLOSE://支付失败
            case FAILED:
                //统一格式化重复支付报文
                return tradeAgainThirdPayStatusNotSuccess(payTradeInfo, thirdPtdi, tradeBehaviorParseRet, gtf, appId, ts, shardingTime);
            case WAITPAY: {
                //支付渠道与上次一致且缓存报文存在时直接返回缓存报文
                if (ThirdPayChannel.codeOf(payTradeInfo.getLastPayChannel()).name().equals(gtf.getTradeChannel())) {
                    String arouseSDKParam = baseRedisService.getRedisValue("T001_" + thirdPtdi.getSendChannelNumber());
                    if (StringUtils.notBlank(arouseSDKParam)) {
                        return tradeCommonService.tradeInstallResult(payTradeInfo.getTradeNumber(), arouseSDKParam, null, payTradeInfo.getMercId());
                    }
                }
                //清除缓存报文并关闭原三方订单后重新下单
                baseRedisService.deleteRedisValue("T001_" + thirdPtdi.getSendChannelNumber());
                thirdCloseOrderService.closeOrder(payTradeInfo.getMercId(), thirdPtdi.getSendChannelNumber());
                return tradeAgainThirdPayStatusNotSuccess(payTradeInfo, thirdPtdi, tradeBehaviorParseRet, gtf, appId, ts, shardingTime);
            }
            default:
                logger.info("---重复支付,查询渠道支付结果,结果异常,查询结果为:{}---", thirdPayStatus.name());
                // Unlike the other rejections in this class, this throws a plain Exception rather
                // than a ServiceException.
                throw new Exception(ErrorBuilderTool.buildError("000125"));
        }
    }

    /**
     * 申请三方订单并组装报文 首次交易
     *
     * @param payTradeInfo
     * @param ptdi
     * @param gtf
     * @param orderNo
     * @return
     * @throws Exception
     */
    private Map<String, String> thirdUnifiedFirst(PayTradeInfo payTradeInfo, PayTradeDetailInfo ptdi, TradeForm gtf, String orderNo, String appId) throws Exception {

        String tradeNo = null;
        String arouseSDKParam = null;
        try {
            //申请三方交易号
            logger.info("---申请交易号开始---");
            // Any exception from either call, including one from getThdSdk after a trade number
            // was already obtained, lands in the catch below.
            tradeNo = thirdUnifiedOrderService.unifiedOrder(gtf, null, null, orderNo);
            logger.info("---申请交易号结束---tradeNo={}", tradeNo);
            //申请三方拉取支付宝/微信支付报文
            logger.info("---获取支付报文开始---");
            arouseSDKParam = thirdGetPayBodyService.getThdSdk(appId, tradeNo, gtf.getMercId(), gtf.getTradeChannel());
            logger.info("---获取支付报文结束---报文为:{}", arouseSDKParam);
        } catch (Exception e) {
            // On failure the trade is set to TRADE_THIRD_ND and the detail row for orderNo is
            // passed for deletion, so the next repeat request takes the ND branch and orders again
            // with a new number; the caller gets 000104 and the original message is only logged.
            payTradeInfo.setTradeStatus(TradeStatus.TRADE_THIRD_ND.code());
            transactionHelpService.updatePtiStsAndDeletePtdiByAsynchroTrade(payTradeInfo, orderNo);
            logger.info("纯三方支付申请支付报文失败,异常信息为:{}", e.getMessage());
            throw new ServiceException(ErrorBuilderTool.buildError("000104"));
        }
        //纯三方拿到支付报文
        payTradeInfo.setTradeStatus(TradeStatus.TRADE_THIRD_NG.code());
        // Recording the third-party trade number on the detail row is what lets the NG repeat path
        // later query the channel with it.
        ptdi.setReturnChannelNumber(tradeNo);
        // Status NG and the return channel number are stored before the payload is cached, with a
        // lifetime of the whole seconds left until the trade's invalid time (date plus time parsed
        // as yyyyMMddHHmmss); e.g. 1,800,999 ms left truncates to 1800 s.
        transactionHelpService.updatePtiStsAndPtdiRcn(payTradeInfo, ptdi);
        //计算主订单失效日期
        Date tradeInvalidDate = DateUtils.parseDate(payTradeInfo.getTradeInvalidDate() + payTradeInfo.getTradeInvalidTime(), "yyyyMMddHHmmss");
        //计算失效时间(单位秒)
        long expire = (tradeInvalidDate.getTime() - System.currentTimeMillis()) / 1000;
        //保存报文Redis
        baseRedisService.saveRedisValue("T001_" + ptdi.getSendChannelNumber(), arouseSDKParam, expire);
        // The response is built from the trade number and payload in the same way as the
        // cached-payload shortcut in the WAITPAY branch.
        return tradeCommonService.tradeInstallResult(payTradeInfo.getTradeNumber(), arouseSDKParam, null, payTradeInfo.getMercId());
    }

    /**
     * 重复交易方法:三方交易流水号对应三方交易状态不为成功的交易成功交易(走统一下单申请流程和查询下单结果并进行格式化下单报文返回商户))
     *
     * @param pti
     * @param thirdPtdi
     * @param tradeBehaviorParseRet
     * @param gtf
     * @param appId
     * @param ts
     * @param shardingTime
     * @return
     * @throws Exception
     */
    private Map<String, String> tradeAgainThirdPayStatusNotSuccess(PayTradeInfo pti, PayTradeDetailInfo thirdPtdi, TradeBehaviorParseRet tradeBehaviorParseRet, TradeForm gtf, String appId, TradeStatus ts, String shardingTime) throws Exception {
        // TRADE_PAYING is stored first, through payTradeInfoService alone, so a concurrent repeat
        // request is refused while the new third-party order is placed; ts holds the status to
        // restore, which from the only caller is always TRADE_THIRD_NG.
        pti.setTradeStatus(TradeStatus.TRADE_PAYING.code());
        payTradeInfoService.updatePtiTradeSts(pti);
        //生成回盘流水号
        String orderNo = channelIdWorker.nextId(shardingTime);
        //生成交易流水
        PayTradeDetailInfo ptdi = new PayTradeDetailInfo();
        // The new detail row is only built here; it is stored only after both third-party calls
        // succeed.
        ptdi.setSendChannelNumber(orderNo);
        ptdi.setAmount(tradeBehaviorParseRet.getChannelAmt());
        ptdi.setChannelType(tradeBehaviorParseRet.getThirdChl().code());
        ptdi.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));//分区时间
        String tradeNo = null;
        String arouseSDKParam = null;
        try {
            //申请三方交易号
            logger.info("---申请交易号开始---");
            tradeNo = thirdUnifiedOrderService.unifiedOrder(gtf, null, null, orderNo);
            logger.info("---申请交易号结束---tradeNo={}", tradeNo);
            //申请三方拉取支付宝/微信支付报文
            logger.info("---获取支付报文开始---");
            arouseSDKParam = thirdGetPayBodyService.getThdSdk(appId, tradeNo, gtf.getMercId(), gtf.getTradeChannel());
            logger.info("---获取支付报文结束---报文为:{}", arouseSDKParam);
        } catch (Exception e) {
            pti.setTradeStatus(TradeStatus.TRADE_THIRD_ND.code());
            // On failure, the earlier attempt's detail row (thirdPtdi's send-channel number) is
            // what gets passed for deletion, since the new row was never stored; with status ND
            // the next repeat request orders again through the fail path.
            transactionHelpService.updatePtiStsAndDeletePtdiByAsynchroTrade(pti, thirdPtdi.getSendChannelNumber());
            logger.info("纯三方支付申请支付报文失败,异常信息为:{}", e.getMessage());
            throw new ServiceException(ErrorBuilderTool.buildError("000104"));
        }
        //纯三方拿到支付报文
        pti.setTradeStatus(ts.code());
        // Success restores ts and records the requested channel as the last one, so the next
        // WAITPAY check compares against it; the helper call below then replaces the earlier
        // detail row with the new one.
        pti.setLastPayChannel(ThirdPayChannel.valueOf(gtf.getTradeChannel()).code());
        ptdi.setReturnChannelNumber(tradeNo);

        // After this store, the payload is cached under the new send-channel number with the same
        // whole-second lifetime as in thirdUnifiedFirst; the earlier number's cache entry is
        // deleted beforehand only on the WAITPAY route, not on the CLOSE/FAILED one.
        transactionHelpService.updatePtiStsChlAndDeletePtdiAndAddPtdiByAsynchroTrade(pti, thirdPtdi.getSendChannelNumber(), ptdi);

        //计算主订单失效日期
        Date tradeInvalidDate = DateUtils.parseDate(pti.getTradeInvalidDate() + pti.getTradeInvalidTime(), "yyyyMMddHHmmss");
        //计算失效时间(单位秒)
        long expire = (tradeInvalidDate.getTime() - System.currentTimeMillis()) / 1000;
        //保存报文Redis
        baseRedisService.saveRedisValue("T001_" + ptdi.getSendChannelNumber(), arouseSDKParam, expire);
        return tradeCommonService.tradeInstallResult(pti.getTradeNumber(), arouseSDKParam, null, pti.getMercId());
    }


}

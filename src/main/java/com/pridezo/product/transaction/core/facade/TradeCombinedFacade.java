/*
 * Runs a combined payment for one merchant order, splitting it across platform balance, platform
 * coupon, merchant coupon and a third-party channel. trade looks up the order record by merchant
 * order number. For a new order it builds one payment task and one detail record per non-null
 * amount, saves them, and runs the tasks in parallel in execuse, whose outcome leads to
 * tradeSuccess or tradeFail. A repeated order is routed by pay status and then trade status: a
 * failed earlier attempt is rebuilt and run again, while an earlier synchronous success is checked
 * with the third party and then reuses the cached SDK payload, reissues a third-party order, or is
 * marked paid. The SDK payload returned to the caller is cached in Redis under "T001_" plus the
 * third-party send channel number until the trade's expiry time.
 */
package com.pridezo.product.transaction.core.facade;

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
import com.pridezo.product.transaction.core.model.enumeration.MethodName;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.ThirdPayChannel;
import com.pridezo.product.transaction.core.model.enumeration.ThirdTradeStatus;
import com.pridezo.product.transaction.core.model.enumeration.TradeStatus;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.model.form.ThirdQryOrderResult;
import com.pridezo.product.transaction.core.model.form.TradeBehaviorParseRet;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.PayTradeDetailInfoService;
import com.pridezo.product.transaction.core.service.PayTradeInfoService;
import com.pridezo.product.transaction.core.service.RabbitMqProducerService;
import com.pridezo.product.transaction.core.service.ThirdCloseOrderService;
import com.pridezo.product.transaction.core.service.ThirdGetPayBodyService;
import com.pridezo.product.transaction.core.service.ThirdQueryOrderService;
import com.pridezo.product.transaction.core.service.ThirdUnifiedOrderService;
import com.pridezo.product.transaction.core.service.TransactionHelpService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring bean with no mutable state of its own; order state lives in the PayTradeInfo and
 * PayTradeDetailInfo records and in Redis, and each execuse call builds its own thread pool.
 */
@Component("tradeCombinedFacade")
public class TradeCombinedFacade {

    private final static Logger logger = LoggerFactory.getLogger(TradeCombinedFacade.class);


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
     * Holds the third-party SDK payload between a first trade and its repeats, keyed by "T001_"
     * plus the third-party send channel number.
     */
    @Resource
    private BaseRedisService baseRedisService;
    /**
     * Used only to request the refund of a successfully used merchant coupon after a combined
     * trade fails.
     */
    @Resource
    private RabbitMqProducerService rabbitMqProducerService;


    /**
     * 组合支付交易
     *
     * @param gtf                 现金网关支付要素
     */
    public Map<String, String> trade(String appId, TradeForm gtf, TradeBehaviorParseRet tradeBehaviorParseRet, String shardingTime) throws Exception {
        // The lookup uses the caller's shardingTime; a record that is found is processed further
        // with a sharding time re-derived from its own stored value.
        PayTradeInfo payTradeInfo = payTradeInfoService.getPayTradeInfoByMercOrderNumber(gtf.getMercOrderNo(), shardingTime);
        // Both lists start empty and are filled by createCalTaskAndPtdi; the same lists are later
        // given to execuse and, on failure, serve as the set of detail records to delete.
        List<Callable<PayResult>> tasks = new ArrayList<Callable<PayResult>>();
        List<PayTradeDetailInfo> ptdiList = new ArrayList<PayTradeDetailInfo>();
        if (payTradeInfo == null) {
            this.createCalTaskAndPtdi(tradeBehaviorParseRet, tasks,
                    ptdiList, gtf, appId, shardingTime);
            // The trade record and all detail records are written before any task runs, so a
            // failure can roll back exactly the details in ptdiList.
            payTradeInfo = transactionHelpService.addPtiAndBatchAddPtdi(appId, gtf,
                    tradeBehaviorParseRet, ptdiList, shardingTime);
            return this.execuse(tasks, ptdiList, payTradeInfo, gtf);
        } else {
            // A repeat must first pass these checks against the stored record before its pay
            // status is examined.
            tradeCommonService.checkTradeAgain(payTradeInfo, gtf);
            ChargeStatus chargeSts = ChargeStatus.codeOf(payTradeInfo.getPayStatus());
            switch (chargeSts) {
                case SUCCESS:
                    logger.error("---订单已支付成功,禁止重复支付,商户提交的订单数据为{}---", gtf);
                    throw new ServiceException(ErrorBuilderTool.buildError("000118"));
                case CLOSE:
                    logger.error("---订单已经关闭---商户提交的订单数据为{}---", gtf);
                    throw new ServiceException(ErrorBuilderTool.buildError("000119"));
                case WAITPAY:
                    // Only WAITPAY continues; the still-empty task and detail lists are passed
                    // down so the retry paths can fill them.
                    return this.tradeAgainChargeStsIsWaitPay(payTradeInfo, tradeBehaviorParseRet, tasks, ptdiList, gtf, appId);
                default:
                    logger.error("---订单支付状态异常---查询出的订单数据为{}---", payTradeInfo);
                    throw new ServiceException(ErrorBuilderTool.buildError("000120"));

            }
        }

    }

    /**
     * 创建计算任务和充值明细
     */
    private void createCalTaskAndPtdi(TradeBehaviorParseRet tradeBehaviorParseRet, List<Callable<PayResult>> tasks,
                                      List<PayTradeDetailInfo> ptdiList, TradeForm gtf, String appId, String shardingTime) throws Exception {
        // An amount is null when its leg is not part of this payment, and only non-null amounts
        // create a task and detail. Example: balance 5.00, channel 15.00, both coupons null gives
        // two legs, PLAT_BALANCE then THIRD.
        BigDecimal otherBalanceAmt = tradeBehaviorParseRet.getOtherBalanceAmt();
        BigDecimal otherCouponAmt = tradeBehaviorParseRet.getOtherCouponAmt();
        BigDecimal attachCouponAmt = tradeBehaviorParseRet.getAttachCouponAmt();
        BigDecimal channelAmt = tradeBehaviorParseRet.getChannelAmt();

        if (otherBalanceAmt != null) {
            // The balance leg carries no coupon id and no trade-level amounts.
            tradeCommonService.createCalTaskAndPtdi(gtf, null, appId, otherBalanceAmt, null, null,
                    PayChannel.PLAT_BALANCE, MethodName.BALANCE_COMSUME, ptdiList, tasks, shardingTime);
        }

        if (otherCouponAmt != null) {
            tradeCommonService.createCalTaskAndPtdi(gtf, tradeBehaviorParseRet.getPlatCouponId(), appId, otherCouponAmt,
                    null, null, PayChannel.PLAT_COUPON, MethodName.COUPON_CONSUME, ptdiList, tasks, shardingTime);
        }
        if (attachCouponAmt != null) {
            tradeCommonService.createCalTaskAndPtdi(gtf, tradeBehaviorParseRet.getMercCouponId(), appId, attachCouponAmt,
                    null, null, PayChannel.MERC_COUPON, MethodName.COUPON_CONSUME, ptdiList, tasks, shardingTime);

        }
        if (channelAmt != null) {
            // Only the third-party leg also receives the trade's balance and coupon amounts.
            tradeCommonService.createCalTaskAndPtdi(gtf, null, appId, channelAmt,
                    tradeBehaviorParseRet.getPtiBalanceAmt(), tradeBehaviorParseRet.getPtiCouponAmt(), PayChannel.THIRD, MethodName.THIRD_PAY, ptdiList, tasks, shardingTime);

        }

    }

    /**
     * 执行多个计算逻辑
     *
     * @param tasks       计算逻辑
     * @param ptdiList    充值明细
     * @param gtf         网关支付要素
     * @return 同步http支付结果
     */
    private Map<String, String> execuse(List<Callable<PayResult>> tasks, List<PayTradeDetailInfo> ptdiList, PayTradeInfo payTradeInfo, TradeForm gtf) throws Exception {
        // A fresh pool per call, sized to the CPU count; for example, four legs on a two-core host
        // run two at a time. invokeAll returns only after every task has completed, normally or by
        // exception.
        ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        List<Future<PayResult>> threadPoolRet = pool.invokeAll(tasks);
        pool.shutdown();
        // All tasks have already finished by now, so this only waits for idle workers to exit;
        // threads still alive after 10 seconds are interrupted.
        if (!pool.awaitTermination(10000, TimeUnit.MILLISECONDS)) {
            pool.shutdownNow();
        }
        PayResult balancePayResult = null;
        PayResult couponPayResult = null;
        PayResult mercCouponPayResult = null;
        PayResult thirdPayResult = null;
        boolean tradeRetFlag = true;
        for (int i = 0; i < threadPoolRet.size(); i++) {
            // get() on a finished future returns at once, or rethrows the task's exception wrapped
            // in ExecutionException, which leaves execuse before any success or rollback handling.
            PayResult payResult = threadPoolRet.get(i).get();
            // Any code other than "000000" marks the whole trade failed. Example: balance returns
            // "000000" and the third leg another code, so the flag is false and the successful
            // balance is rolled back.
            if (payResult != null && !"000000".equals(payResult.getCode())) {
                tradeRetFlag = false;
            }
            PayChannel payChannel = payResult.getPayChannel();
            // Each kind has only one slot, so a later result of the same kind replaces an earlier
            // one; the merchant coupon has its own.
            switch (payChannel) {
                case MERC_BALANCE://商户余额
                case PLAT_BALANCE://平台余额
                    balancePayResult = payResult;
                    break;
                case MERC_COUPON://商户优惠券
                    mercCouponPayResult = payResult;
                    break;
                case PLAT_COUPON://平台优惠券
                    couponPayResult = payResult;
                    break;
                case THIRD://第三方
                    thirdPayResult = payResult;
                    break;
                default:
                    logger.error("---暂不支持的渠道---渠道为{}---", payChannel.name());
                    // An unsupported channel aborts before either the success or the failure
                    // handling runs.
                    throw new ServiceException(ErrorBuilderTool.buildError("000127"));

            }
        }
        if (tradeRetFlag) {
            // The merchant coupon result is not passed on; only the third-party result shapes the
            // success response.
            return this.tradeSuccess(payTradeInfo, balancePayResult, couponPayResult, thirdPayResult, gtf);
        } else {
            // A used merchant coupon is given back beside the platform coupon and the balance.
            if (mercCouponPayResult != null && "000000".equals(mercCouponPayResult.getCode())) {
                // Sent only when that leg succeeded, keyed by its send channel number; a failed
                // merchant coupon needs no refund.
                rabbitMqProducerService.couponRefund(mercCouponPayResult.getSendChlNum());
            }
            // Coupon before balance matches tradeFail's parameter order, which differs from
            // tradeSuccess.
            this.tradeFail(payTradeInfo, couponPayResult, balancePayResult, thirdPayResult, ptdiList);
            logger.info("---下单失败---");
            // After rollback the caller always receives 000128 on this path.
            throw new ServiceException(ErrorBuilderTool.buildError("000128"));
        }
    }

    /**
     * 交易支付成功
     */
    private Map<String, String> tradeSuccess(PayTradeInfo payTradeInfo, PayResult balancePayResult, PayResult couponPayResult, PayResult thirdPayResult, TradeForm gtf) throws Exception {
        // Pay status is left unchanged here; a repeat whose pay status is WAITPAY and whose trade
        // status is TRADE_ST_SG goes to the third-party query branch.
        payTradeInfo.setTradeStatus(TradeStatus.TRADE_ST_SG.code());
        // Expects a THIRD result: its message carries the SDK payload and its trade number is the
        // third-party order number.
        String arouseSDKParam = thirdPayResult.getMessage();
        String thirdNo = thirdPayResult.getTradeNo();
        PayTradeDetailInfo payTradeDetailInfo = new PayTradeDetailInfo();
        payTradeDetailInfo.setSendChannelNumber(thirdPayResult.getSendChlNum());
        payTradeDetailInfo.setReturnChannelNumber(thirdNo);
        // The third-party number is first written onto the detail matched by send channel number,
        // then passed again with the trade status in the combined update.
        payTradeDetailInfoService.updateTradeNoByScn(payTradeDetailInfo);
        transactionHelpService.updatePtiStsAndPtdiRcn(payTradeInfo, payTradeDetailInfo);
        //往redis中设置sdk

        Date tradeInvalidDate = DateUtils.parseDate(payTradeInfo.getTradeInvalidDate() + payTradeInfo.getTradeInvalidTime(), new String[]{"yyyyMMddHHmmss"});
        // Seconds left until the trade's expiry, built from the date and time fields joined into a
        // yyyyMMddHHmmss string; if expiry is 30 minutes ahead, 1800000 ms / 1000 gives 1800.
        long expire = (tradeInvalidDate.getTime() - System.currentTimeMillis()) / 1000L;
        // The key matches the one the WAITPAY repeat branch reads, so a repeat on the same channel
        // can reuse this payload until it expires.
        baseRedisService.saveRedisValue("T001_" + thirdPayResult.getSendChlNum(), arouseSDKParam, expire);
        return tradeCommonService.tradeInstallResult(payTradeInfo.getTradeNumber(), arouseSDKParam, null, payTradeInfo.getMercId());
    }

    /**
     * 组合支付交易失败
     */
    private void tradeFail(PayTradeInfo payTradeInfo, PayResult couponPayResult, PayResult balancePayResult, PayResult thirdPayResult, List<PayTradeDetailInfo> deletePtdiList) throws Exception {
        // TRADE_ST_FD marks the attempt failed with rollback; a repeat in this state rebuilds and
        // reruns all legs.
        payTradeInfo.setTradeStatus(TradeStatus.TRADE_ST_FD.code());
        String couponRollBackScn = null;
        String balanceRollBackScn = null;
        // The third-party leg is only logged; nothing is reversed for it here.
        if (thirdPayResult != null) {//第三方
            if ("000000".equals(thirdPayResult.getCode())) {
                logger.info("---获取三方支付报文成功,thirdPayResult为:{}---", thirdPayResult);
            } else {
                logger.info("---获取三方支付报文失败,thirdPayResult为:{}---", thirdPayResult);
            }
        }
        if (couponPayResult != null) {//优惠券支付结果
            if ("000000".equals(couponPayResult.getCode())) {
                logger.info("---优惠券支付成功,couponPayResult为:{}---", couponPayResult);
                // Only a successful leg yields a rollback number; a failed or absent leg leaves it
                // null, so nothing is reversed for it.
                couponRollBackScn = couponPayResult.getSendChlNum();
            } else {
                logger.info("---优惠券支付失败,couponPayResult为:{}---", couponPayResult);
            }
        }
        if (balancePayResult != null) {//余额支付结果
            if ("000000".equals(balancePayResult.getCode())) {
                logger.info("---余额支付成功,balancePayResult为:{}---", balancePayResult);
                balanceRollBackScn = balancePayResult.getSendChlNum();
            } else {
                logger.info("---余额支付失败,balancePayResult为:{}---", balancePayResult);
            }
        }
        // Platform coupon and balance are reversed here; the merchant coupon was already handled
        // through the message queue in execuse.
        transactionHelpService.updatePtiStsAndDeletePtdiAndRollBack(payTradeInfo, deletePtdiList, couponRollBackScn, balanceRollBackScn);

    }

    /**
     * 历史组合支付存在 并且支付状态为等待支付
     *
     * @param payTradeInfo          历史组合支付单
     * @param tasks                 计算逻辑
     * @param ptdiList              充值明细
     * @param gtf                   网关支付要素
     * @param appId                 应用ID
     * @return 同步http支付结果
     */
    private Map<String, String> tradeAgainChargeStsIsWaitPay(PayTradeInfo payTradeInfo, TradeBehaviorParseRet tradeBehaviorParseRet, List<Callable<PayResult>> tasks,
                                                             List<PayTradeDetailInfo> ptdiList, TradeForm gtf, String appId) throws Exception {
        // This sharding time, derived from the stored record rather than taken from the request,
        // is used for every lookup and new id on the repeat paths.
        String shardingTime = ShardTimeUtil.formatShardingTimeToCurrent(payTradeInfo.getShardingTime());
        TradeStatus ts = TradeStatus.codeOf(payTradeInfo.getTradeStatus());
        switch (ts) {
            // Another attempt on the same order is in progress; the caller must retry later.
            case TRADE_PAYING://支付中
                logger.info("---订单处理中请稍后重试---");
                throw new ServiceException(ErrorBuilderTool.buildError("000121"));
            case TRADE_ST_FD://支付失败,回滚成功
            case TRADE_ST_FF://支付失败,已冲正
                return this.tradeAgainChargeStsIsWaitPayAndTradeStsIsFail(payTradeInfo, tradeBehaviorParseRet, tasks, ptdiList, gtf, appId, shardingTime);
            case TRADE_ST_SG://已经支付成功，未进行异步处理
                return this.tradeAgainChargeStsIsWaitPayAndTradeStsIsSuccess(payTradeInfo, tradeBehaviorParseRet, gtf, tasks, ptdiList, appId, shardingTime);
            default:
                logger.error("---重复支付,支付状态为:WAITPAY,交易状态异常---{}", ts == null ? null : ts.name());
                throw new ServiceException(ErrorBuilderTool.buildError("000122"));
        }
    }

    /**
     * 历史组合支付存在 并且支付状态为等待支付 并且交易状态为交易失败
     *
     * @param payTradeInfo          历史组合支付单
     * @return 同步http支付结果
     */
    private Map<String, String> tradeAgainChargeStsIsWaitPayAndTradeStsIsFail(PayTradeInfo payTradeInfo, TradeBehaviorParseRet tradeBehaviorParseRet, List<Callable<PayResult>> tasks,
                                                                              List<PayTradeDetailInfo> ptdiList, TradeForm gtf, String appId, String shardingTime) throws Exception {

        // Legs are rebuilt from the current request's amounts, not from the failed attempt's.
        this.createCalTaskAndPtdi(tradeBehaviorParseRet, tasks,
                ptdiList, gtf, appId, shardingTime);
        // Set before persisting, so a concurrent repeat reads TRADE_PAYING and is rejected with
        // 000121.
        payTradeInfo.setTradeStatus(TradeStatus.TRADE_PAYING.code());//交易中
        // Enum valueOf needs the request's channel string to equal a constant name exactly,
        // otherwise it throws IllegalArgumentException.
        payTradeInfo.setLastPayChannel(ThirdPayChannel.valueOf(gtf.getTradeChannel()).code());
        transactionHelpService.updatePtiStsAndBatchAddPtdi(payTradeInfo, ptdiList);
        return this.execuse(tasks, ptdiList, payTradeInfo, gtf);

    }

    /**
     * 历史组合支付存在 并且支付状态为等待支付 并且交易状态为交易成功
     *
     * @param payTradeInfo          历史组合支付单
     * @param gtf                   网关支付要素
     * @param tasks                 计算逻辑
     * @param ptdiList              充值明细
     * @param appId                 应用ID
     * @return 同步http支付结果
     */
    private Map<String, String> tradeAgainChargeStsIsWaitPayAndTradeStsIsSuccess(PayTradeInfo payTradeInfo, TradeBehaviorParseRet tradeBehaviorParseRet, TradeForm gtf, List<Callable<PayResult>> tasks,
                                                                                 List<PayTradeDetailInfo> ptdiList, String appId, String shardingTime) throws Exception {
        logger.info("---重复支付,支付状态为:WAITPAY,同步支付成功,获取三方报文成功---");

        // The detail's return channel number is the third-party order number written by
        // tradeSuccess or by the reissue path.
        PayTradeDetailInfo thirdPtdi = payTradeDetailInfoService.getThirdPtdiByTradeNum(payTradeInfo.getTradeNumber(), shardingTime);
        String thirdTradeNo = thirdPtdi.getReturnChannelNumber();
        logger.info("---根据第三方交易号:{}查询渠道支付结果---开始---", thirdTradeNo);
        ThirdQryOrderResult thirdQryOrderResult = thirdQueryOrderService.queryOrder(thirdTradeNo, payTradeInfo.getMercId());
        logger.info("---根据第三方交易号:{}查询渠道支付结果---结束---查询结果为:{}---", thirdTradeNo, thirdQryOrderResult);
        // The queried status string must equal a ThirdTradeStatus constant name, or valueOf
        // throws.
        ThirdTradeStatus thirdPayStatus = ThirdTradeStatus.valueOf(thirdQryOrderResult.getTradeSts());
        switch (thirdPayStatus) {
            case WAITPAY://待支付
                // The cached payload is reused only when the request uses the same channel as the
                // last attempt and the cache entry has not yet expired.
                if (ThirdPayChannel.codeOf(payTradeInfo.getLastPayChannel()).name().equals(gtf.getTradeChannel())) {
                    String arouseSDKParam = baseRedisService.getRedisValue("T001_" + thirdPtdi.getSendChannelNumber());
                    if (StringUtils.notBlank(arouseSDKParam)) {
                        return tradeCommonService.tradeInstallResult(payTradeInfo.getTradeNumber(), arouseSDKParam, null, payTradeInfo.getMercId());
                    }
                }
                // The stale payload is removed and the old channel order closed; with no break,
                // control then falls into the FAILED/CLOSE branch and a new third-party order is
                // issued.
                baseRedisService.deleteRedisValue("T001_" + thirdPtdi.getSendChannelNumber());
                thirdCloseOrderService.closeOrder(payTradeInfo.getMercId(), thirdPtdi.getSendChannelNumber());
            case FAILED://支付失败
            case CLOSE://已关闭
                return tradeAgainThirdPayStatusNotSuccess(payTradeInfo, thirdPtdi, tradeBehaviorParseRet, gtf, appId, shardingTime);
            case SUCCESS://支付成功
                // The third party has already been paid, so both statuses are stored as success
                // and the request is rejected as a duplicate payment (000118).
                payTradeInfo.setPayStatus(ChargeStatus.SUCCESS.code());
                payTradeInfo.setTradeStatus(TradeStatus.TRADE_ST_SS.code());
                payTradeInfoService.updatePtiPayAndTradeSts(payTradeInfo);
                throw new ServiceException(ErrorBuilderTool.buildError("000118"));
            default:
                logger.info("---重复支付,查询渠道支付结果,结果异常,查询结果为:{}---", thirdPayStatus.name());
                // This branch throws a plain Exception rather than ServiceException.
                throw new Exception(ErrorBuilderTool.buildError("000125"));
        }
    }

    /**
     * 渠道支付状态非成功
     *
     * @param pti           组合支付单
     * @param thirdPtdi     三方充值明细
     * @param gtf           网关支付要素
     * @param appId         应用ID
     */
    private Map<String, String> tradeAgainThirdPayStatusNotSuccess(PayTradeInfo pti, PayTradeDetailInfo thirdPtdi, TradeBehaviorParseRet tradeBehaviorParseRet, TradeForm gtf, String appId, String shardingTime) throws Exception {
        // TRADE_PAYING is stored before the channel calls, so repeats arriving meanwhile receive
        // 000121.
        pti.setTradeStatus(TradeStatus.TRADE_PAYING.code());//交易中
        payTradeInfoService.updatePtiTradeSts(pti);
        // A new send channel number replaces the old one; the old detail stays stored until the
        // combined update succeeds.
        String orderNo = channelIdWorker.nextId(shardingTime);
        PayTradeDetailInfo ptdi = new PayTradeDetailInfo();
        ptdi.setSendChannelNumber(orderNo);
        // The amount comes from the current request's channel amount.
        ptdi.setAmount(tradeBehaviorParseRet.getChannelAmt());
        ptdi.setChannelType(tradeBehaviorParseRet.getThirdChl().code());
        ptdi.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));
        String tradeNo = null;
        String arouseSDKParam = null;
        try {
            logger.info("---申请交易号开始---");
            // The unified order under the new number returns the third-party trade number, which
            // is then needed to fetch the SDK payload.
            tradeNo = thirdUnifiedOrderService.unifiedOrder(gtf, null, null, orderNo);
            logger.info("---申请交易号结束---tradeNo={}", tradeNo);
            logger.info("---获取支付报文开始---");
            arouseSDKParam = thirdGetPayBodyService.getThdSdk(appId, tradeNo, gtf.getMercId(), gtf.getTradeChannel());
            logger.info("---获取支付报文结束---报文为:{}", arouseSDKParam);
        } catch (Exception e) {
            // TRADE_ST_SG is restored so a later retry again takes the query branch with the old
            // third detail, which has not yet been deleted.
            pti.setTradeStatus(TradeStatus.TRADE_ST_SG.code());
            payTradeInfoService.updatePtiTradeSts(pti);
            logger.info("重复支付,交易状态TRADE_ST_SG,组合支付申请支付报文失败,异常信息为:{}", e.getMessage());
            throw new ServiceException(ErrorBuilderTool.buildError("000134"));
        }
        pti.setTradeStatus(TradeStatus.TRADE_ST_SG.code());//交易成功
        pti.setLastPayChannel(ThirdPayChannel.valueOf(gtf.getTradeChannel()).code());
        ptdi.setReturnChannelNumber(tradeNo);
        // One call stores the trade status and channel, deletes the old third detail by its send
        // channel number, and adds the new detail.
        transactionHelpService.updatePtiStsChlAndDeletePtdiAndAddPtdiByAsynchroTrade(pti, thirdPtdi.getSendChannelNumber(), ptdi);
        //往redis中设置sdk
        Date tradeInvalidDate = DateUtils.parseDate(pti.getTradeInvalidDate() + pti.getTradeInvalidTime(), new String[]{"yyyyMMddHHmmss"});
        // Same expiry computation as in tradeSuccess: seconds remaining until the trade's invalid
        // date and time.
        long expire = (tradeInvalidDate.getTime() - System.currentTimeMillis()) / 1000L;
        // Cached under the new send channel number, the number now held by the trade's stored
        // third detail.
        baseRedisService.saveRedisValue("T001_" + ptdi.getSendChannelNumber(), arouseSDKParam, expire);
        return tradeCommonService.tradeInstallResult(pti.getTradeNumber(), arouseSDKParam, null, pti.getMercId());

    }

}

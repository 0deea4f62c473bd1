/*
 * Runs internal payments (platform balance, platform coupon and merchant coupon) for a merchant
 * order and settles the outcome. trade looks up the order by merchant order number in the shard
 * for shardingTime. A new order has its tasks and detail rows built and saved, while an existing
 * WAITPAY order in TRADE_SYNCHTO_FN state is moved to TRADE_PAYING and retried. execuse then runs
 * every channel task in parallel. After that, either tradeSuccess marks the order paid and sends
 * the accounting message, or tradeFail restores the retryable state, hands over the detail rows
 * for deletion and passes the serials needed to roll back consumed channels.
 */
package com.pridezo.product.transaction.core.facade;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.service.BaseRedisService;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.core.common.TradeCommonService;
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.MethodName;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.TradeStatus;
import com.pridezo.product.transaction.core.model.form.PayResult;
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

@Component("tradeSynchroFacade")
public class TradeSynchroFacade {
    private static final Logger logger = LoggerFactory.getLogger(TradeSynchroFacade.class);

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
    @Resource
    private BaseRedisService baseRedisService;
    @Resource
    private RabbitMqProducerService rabbitMqProducerService;

    /**
     * On a retry, the detail rows get a shard time derived from the order's own stored shard time,
     * not the caller's shardingTime.
     */
    public Map<String, String> trade(String appId, TradeForm gtf, TradeBehaviorParseRet tradeBehaviorParseRet, String shardingTime) throws Exception {
        PayTradeInfo payTradeInfo = payTradeInfoService.getPayTradeInfoByMercOrderNumber(gtf.getMercOrderNo(), shardingTime);
        ChargeStatus chargeSts;
        List<Callable<PayResult>> tasks = new ArrayList<>();
        List<PayTradeDetailInfo> ptdiList = new ArrayList<>();
        // 新单子
        if (payTradeInfo == null) {
            // Tasks and detail rows are built before saving because addPtiAndBatchAddPtdi stores
            // the new order together with that detail list.
            createCalTaskAndPtdi(tradeBehaviorParseRet, tasks, ptdiList, gtf, appId, shardingTime);
            payTradeInfo = transactionHelpService.addPtiAndBatchAddPtdi(appId, gtf, tradeBehaviorParseRet, ptdiList, shardingTime);
            return execuse(tasks, ptdiList, payTradeInfo, gtf);
        }
        tradeCommonService.checkTradeAgain(payTradeInfo, gtf);

        chargeSts = ChargeStatus.codeOf(payTradeInfo.getPayStatus());
        // SUCCESS and CLOSE reject the repeat submission; any status other than WAITPAY is raised
        // as an abnormal state with a critical alarm level.
        switch (chargeSts) {
            case SUCCESS:
                logger.error("---订单已支付成功,禁止重复支付,商户提交的订单数据为{}---", gtf);
                throw new ServiceException(ErrorBuilderTool.buildError("000118"));
            case CLOSE:
                logger.error("---订单已经关闭---商户提交的订单数据为{}---", gtf);
                throw new ServiceException(ErrorBuilderTool.buildError("000119"));
            case WAITPAY:
                TradeStatus ts = TradeStatus.codeOf(payTradeInfo.getTradeStatus());
                // Only an order whose previous synchronous attempt ended in TRADE_SYNCHTO_FN, the
                // state tradeFail writes, may be retried; any other trade state under WAITPAY
                // raises a critical error.
                if (!TradeStatus.TRADE_SYNCHTO_FN.equals(ts)) {
                    logger.info("---订单交易状态异常,纯同步支付,支付状态为WAITPAY,交易状态为:{}", ts.name());
                    throw new ServiceException(ErrorBuilderTool.buildError("000122", AbstractMessage.AlarmLevel.CRITICAL));
                }
                // The status is set on the object before updatePtiStsAndBatchAddPtdi receives it
                // along with the new detail rows.
                payTradeInfo.setTradeStatus(TradeStatus.TRADE_PAYING.code());
                createCalTaskAndPtdi(tradeBehaviorParseRet, tasks, ptdiList, gtf, appId, ShardTimeUtil.formatShardingTimeToCurrent(payTradeInfo.getShardingTime()));
                transactionHelpService.updatePtiStsAndBatchAddPtdi(payTradeInfo, ptdiList);
                return execuse(tasks, ptdiList, payTradeInfo, gtf);
            default:
                logger.error("---订单支付状态异常---查询出的订单数据为{}---", payTradeInfo);
                throw new ServiceException(ErrorBuilderTool.buildError("000120", AbstractMessage.AlarmLevel.CRITICAL));
        }
    }

    /**
     * 生成task和对应的ptdi数据
     *
     * @param tradeBehaviorParseRet
     * @param tasks
     * @param gtf
     */
    private void createCalTaskAndPtdi(TradeBehaviorParseRet tradeBehaviorParseRet, List<Callable<PayResult>> tasks, List<PayTradeDetailInfo> ptdiList,
                                      TradeForm gtf, String appId, String shardingTime) throws Exception {
        // Each non-null amount adds one task and one detail row, in the fixed order balance,
        // platform coupon, merchant coupon. tradeBehaviorParse sets these amounts only when they
        // are positive, so null means the channel is unused. The third-party channel amount is not
        // read here.
        BigDecimal otherBalanceAmt = tradeBehaviorParseRet.getOtherBalanceAmt();
        BigDecimal otherCouponAmt = tradeBehaviorParseRet.getOtherCouponAmt();
        BigDecimal attachCouponAmt = tradeBehaviorParseRet.getAttachCouponAmt();
        if (otherBalanceAmt != null) {
            // The balance has no coupon id, so null is passed in that slot.
            tradeCommonService.createCalTaskAndPtdi(gtf, null, appId, otherBalanceAmt, null, null, PayChannel.PLAT_BALANCE, MethodName.BALANCE_COMSUME, ptdiList, tasks, shardingTime);
        }
        if (otherCouponAmt != null) {
            tradeCommonService.createCalTaskAndPtdi(gtf, tradeBehaviorParseRet.getPlatCouponId(), appId, otherCouponAmt, null, null, PayChannel.PLAT_COUPON, MethodName.COUPON_CONSUME, ptdiList, tasks, shardingTime);
        }
        if (attachCouponAmt != null) {
            tradeCommonService.createCalTaskAndPtdi(gtf, tradeBehaviorParseRet.getMercCouponId(), appId, attachCouponAmt, null, null, PayChannel.MERC_COUPON, MethodName.COUPON_CONSUME, ptdiList, tasks, shardingTime);
        }
    }


    /**
     * 失败的回滚
     *
     * @param payTradeInfo
     * @param couponPayResult
     * @param balancePayResult
     */
    private void tradeFail(PayTradeInfo payTradeInfo,
                           PayResult couponPayResult,
                           PayResult balancePayResult,
                           List<PayTradeDetailInfo> deletePtdiList) throws Exception {
        // Resetting to TRADE_SYNCHTO_FN is what lets trade accept the same order again, since its
        // WAITPAY branch requires that state.
        payTradeInfo.setTradeStatus(TradeStatus.TRADE_SYNCHTO_FN.code());
        String couponRollBackScn = null;
        String balanceRollBackScn = null;
        // A rollback serial is taken only from a result with code 000000; a failed or absent
        // channel leaves its serial null.
        if (couponPayResult != null) {
            if ("000000".equals(couponPayResult.getCode())) {
                logger.info("---优惠券支付成功,couponPayResult为:{}---", couponPayResult);
                couponRollBackScn = couponPayResult.getSendChlNum();
            } else {
                logger.info("---优惠券支付失败,couponPayResult为:{}---", couponPayResult);
            }
        }

        if (balancePayResult != null) {
            if ("000000".equals(balancePayResult.getCode())) {
                logger.info("---余额支付成功,balancePayResult为:{}---", balancePayResult);
                balanceRollBackScn = balancePayResult.getSendChlNum();
            } else {
                logger.info("---余额支付失败,balancePayResult为:{}---", balancePayResult);
            }
        }
        // The detail rows built for this attempt are passed together with both serials.
        transactionHelpService.updatePtiStsAndDeletePtdiAndRollBack(payTradeInfo, deletePtdiList, couponRollBackScn, balanceRollBackScn);
    }

    /**
     * 纯同步
     *
     * @param payTradeInfo
     * @param balancePayResult
     * @param couponPayResult
     * @param gtf
     * @return
     */
    private Map<String, String> tradeSuccess(PayTradeInfo payTradeInfo, PayResult balancePayResult, PayResult couponPayResult, TradeForm gtf) throws Exception {
        // Sets the synchronous-success trade state and the SUCCESS pay state, stamps the current
        // date as the accounting date, and sends the accounting message before the statuses are
        // written to the order.
        payTradeInfo.setTradeStatus(TradeStatus.TRADE_SYNCHTO_SN.code());
        payTradeInfo.setPayStatus(ChargeStatus.SUCCESS.code());
        // The same accounting date is stored on the order and returned in the result map.
        String accountDate = DateUtils.getCurrentDate();
        payTradeInfo.setPayAccountDate(accountDate);
        rabbitMqProducerService.account(balancePayResult, couponPayResult, gtf, payTradeInfo);
        payTradeInfoService.updatePtiPayAndTradeSts(payTradeInfo);
        // No third-party payment data exists in a purely internal trade, so null is passed in that
        // slot.
        return tradeCommonService.tradeInstallResult(payTradeInfo.getTradeNumber(), null, accountDate, payTradeInfo.getMercId());
    }


    private Map<String, String> execuse(List<Callable<PayResult>> tasks, List<PayTradeDetailInfo> ptdiList, PayTradeInfo payTradeInfo, TradeForm gtf) throws Exception {
        // A new pool sized to the CPU count is created on each call. invokeAll blocks until every
        // task has completed, so the shutdown and awaitTermination that follow only release the
        // threads.
        ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        // The futures come back in the same order as the task list.
        List<Future<PayResult>> threadPoolRet = pool.invokeAll(tasks);
        //关闭线程池
        pool.shutdown();
        //判断是否所有的线程都执行完了
        if (!pool.awaitTermination(10000, TimeUnit.MILLISECONDS)) {
            pool.shutdownNow();
        }
        PayResult balancePayResult = null, couponPayResult = null, mercCouponPayResult = null;
        boolean tradeRetFlag = true;
        PayResult payResult;
        PayChannel payChannel;
        // A single result whose code is not 000000 fails the whole trade, but every result is
        // still sorted by channel so that successful ones can be rolled back; get() rethrows as
        // ExecutionException if a task itself threw.
        for (int i = 0; i < threadPoolRet.size(); i++) {
            payResult = threadPoolRet.get(i).get();
            if (payResult != null) {
                if (!"000000".equals(payResult.getCode())) {
                    tradeRetFlag = false;
                }
            }
            payChannel = payResult.getPayChannel();
            // Both balance kinds share one slot, and an unsupported channel aborts with 000127
            // before any success or rollback handling.
            switch (payChannel) {
                case MERC_BALANCE:
                case PLAT_BALANCE:
                    balancePayResult = payResult;
                    break;
                case MERC_COUPON:
                    mercCouponPayResult = payResult;
                    break;
                case PLAT_COUPON:
                    couponPayResult = payResult;
                    break;
                default:
                    logger.error("---暂不支持的渠道---渠道为{}---", payChannel.name());
                    throw new ServiceException(ErrorBuilderTool.buildError("000127"));
            }
        }
        // Only the balance and platform coupon results reach tradeSuccess; the merchant coupon
        // result is not part of the accounting call.
        if (tradeRetFlag) {
            return tradeSuccess(payTradeInfo, balancePayResult, couponPayResult, gtf);
        }
        // Rollback runs before the error is thrown so that the order is left retryable. A used
        // merchant coupon is given back beside the platform coupon and the balance.
        if (mercCouponPayResult != null && "000000".equals(mercCouponPayResult.getCode())) {
            rabbitMqProducerService.couponRefund(mercCouponPayResult.getSendChlNum());
        }
        tradeFail(payTradeInfo, couponPayResult, balancePayResult, ptdiList);
        logger.info("---下单失败---");
        // Thrown after the rollback, so the caller still receives failure code 000128.
        throw new ServiceException(ErrorBuilderTool.buildError("000128"));
    }
}

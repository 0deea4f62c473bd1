/*
 * Groups the trade and trade-detail persistence steps of the asynchronous payment flow into single
 * Spring transactions. Each method first inserts or updates the PayTradeInfo, then deletes,
 * inserts or updates PayTradeDetailInfo rows, and an exception from any step rolls back the whole
 * set; rollbackFor = Exception.class extends this to checked exceptions. Methods that insert one
 * detail copy the trade number from the trade onto it and reset its version to 0, so the trade
 * step has to come first. With REQUIRED propagation, each method joins a caller's transaction when
 * one is active.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.form.TradeBehaviorParseRet;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.PayTradeDetailInfoService;
import com.pridezo.product.transaction.core.service.PayTradeInfoService;
import com.pridezo.product.transaction.core.service.RabbitMqProducerService;
import com.pridezo.product.transaction.core.service.TransactionHelpService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: 交易辅助类
 */
@Service(value = "transactionHelpServiceImpl")
public class TransactionHelpServiceImpl implements TransactionHelpService {

    @Resource
    private PayTradeInfoService payTradeInfoService;

    @Resource
    private PayTradeDetailInfoService payTradeDetailInfoService;

    @Resource
    private RabbitMqProducerService rabbitMqProducerService;

    /**
     * The trade is saved first because the detail's trade number is taken from the newly created
     * trade. shardindTime is passed only to the trade insert.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public PayTradeInfo addPtiAndPtdiByAsynchroTrade(String appId, TradeForm gtf, TradeBehaviorParseRet tradeBehaviorParseRet, PayTradeDetailInfo ptdi, String shardindTime) throws Exception {

        //保存支付交易信息
        PayTradeInfo pti = payTradeInfoService.addPayTradeInfo(tradeBehaviorParseRet, gtf, appId, shardindTime);

        //保存支付交易详情信息
        ptdi.setTradeNumber(pti.getTradeNumber());
        // Every newly inserted detail row starts at version 0.
        ptdi.setVersionNumber(0);
        payTradeDetailInfoService.addPayTradeDetailInfo(ptdi);
        return pti;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void updatePtiStsAndDeletePtdiByAsynchroTrade(PayTradeInfo pti, String sendChannelNumber) throws Exception {
        // The detail is deleted by send-channel number in the same transaction as the status
        // update, so a failed delete also undoes the status change.
        payTradeInfoService.updatePtiTradeSts(pti);
        payTradeDetailInfoService.deletePtdiByScn(sendChannelNumber);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public PayTradeInfo updatePtiStsChlAndAddPtdiByAsynchroTrade(PayTradeInfo pti, PayTradeDetailInfo ptdi) throws Exception {
        //更新交易状态及支付渠道
        payTradeInfoService.updatePtiPayChlAndTradeSts(pti);
        ptdi.setTradeNumber(pti.getTradeNumber());
        ptdi.setVersionNumber(0);
        //创建支付交易详情信息
        payTradeDetailInfoService.addPayTradeDetailInfo(ptdi);
        return pti;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public PayTradeInfo updatePtiStsChlAndDeletePtdiListAndAddPtdiByAsynchroTrade(PayTradeInfo pti, List<PayTradeDetailInfo> oldPtdiList, PayTradeDetailInfo ptdi) throws Exception {
        //更新交易状态及支付渠道
        payTradeInfoService.updatePtiPayChlAndTradeSts(pti);
        //删除原来的交易详情信息
        if (oldPtdiList != null && oldPtdiList.size() > 0) {
            // Each old detail is deleted individually by its own send-channel number. A null or
            // empty list skips deletion, and only the new detail is inserted.
            for (PayTradeDetailInfo payTradeDetailInfo : oldPtdiList) {
                String sendChlNum = payTradeDetailInfo.getSendChannelNumber();
                payTradeDetailInfoService.deletePtdiByScn(sendChlNum);
            }
        }
        ptdi.setTradeNumber(pti.getTradeNumber());
        ptdi.setVersionNumber(0);
        //创建支付交易详情信息
        payTradeDetailInfoService.addPayTradeDetailInfo(ptdi);
        return pti;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void updatePtiStsAndDeletePtdiListByAsynchroTrade(PayTradeInfo pti, List<PayTradeDetailInfo> oldPtdiList) throws Exception {
        //更新交易状态及支付渠道
        payTradeInfoService.updatePtiPayChlAndTradeSts(pti);
        //删除原来的交易详情信息
        if (oldPtdiList != null && oldPtdiList.size() > 0) {
            // With a null or empty list, only the trade's pay channel and status update takes
            // effect.
            for (PayTradeDetailInfo payTradeDetailInfo : oldPtdiList) {
                String sendChlNum = payTradeDetailInfo.getSendChannelNumber();
                payTradeDetailInfoService.deletePtdiByScn(sendChlNum);
            }
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public PayTradeInfo updatePtiStsChlAndDeletePtdiAndAddPtdiByAsynchroTrade(PayTradeInfo pti, String scn, PayTradeDetailInfo ptdi) throws Exception {
        //更新交易状态及支付渠道
        payTradeInfoService.updatePtiPayChlAndTradeSts(pti);
        // The old detail is removed before its replacement is inserted. If the insert fails, the
        // delete is rolled back with it.
        payTradeDetailInfoService.deletePtdiByScn(scn);
        ptdi.setTradeNumber(pti.getTradeNumber());
        ptdi.setVersionNumber(0);
        payTradeDetailInfoService.addPayTradeDetailInfo(ptdi);

        return pti;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void updatePtiStsAndPtdiRcn(PayTradeInfo pti, PayTradeDetailInfo ptdi) throws Exception {
        payTradeInfoService.updatePtiTradeSts(pti);
        // The detail update runs after the trade status change, and both commit or roll back
        // together.
        payTradeDetailInfoService.updateTradeNoByScn(ptdi);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public PayTradeInfo addPtiAndBatchAddPtdi(String appId, TradeForm gtf, TradeBehaviorParseRet tradeBehaviorParseRet, List<PayTradeDetailInfo> ptdiList, String shardingTime) throws Exception {
        //保存支付交易信息
        PayTradeInfo pti = payTradeInfoService.addPayTradeInfo(tradeBehaviorParseRet, gtf, appId, shardingTime);
        //保存支付交易详情信息
        payTradeDetailInfoService.batchAddPtdi(ptdiList, pti.getTradeNumber());

        // Unlike the single-detail methods, this one passes the trade number to batchAddPtdi
        // instead of setting it on each detail, and it sets no version here.
        return pti;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void updatePtiStsAndDeletePtdiAndRollBack(PayTradeInfo pti, List<PayTradeDetailInfo> deletePtdiList, String couponRollBackScn, String balanceRollBackScn) throws Exception {
        //更新交易状态
        payTradeInfoService.updatePtiTradeSts(pti);
        //删除交易详情
        for (PayTradeDetailInfo payTradeDetailInfo : deletePtdiList) {
            // Unlike the other list methods, deletePtdiList is iterated without a null check, so a
            // null list throws NullPointerException and callers must pass an empty list instead.
            payTradeDetailInfoService.deletePtdiByScn(payTradeDetailInfo.getSendChannelNumber());
        }
        //回滚交易
        if (StringUtils.notBlank(couponRollBackScn)) {
            //发送退券
            rabbitMqProducerService.couponRefund(couponRollBackScn);
        }
        // Each refund message is sent only when its send-channel number is not blank, so a call
        // may send both refunds, one, or none. The messages are sent after the status update and
        // the deletes, inside the same transactional method.
        if (StringUtils.notBlank(balanceRollBackScn)) {
            //发送余额退还
            rabbitMqProducerService.balanceRefund(balanceRollBackScn);
        }
    }

    /**
     * updatePtiPayChlAndTradeSts is used here, so the pay channel is written along with the
     * status. The details are then batch-inserted under the same trade number.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void updatePtiStsAndBatchAddPtdi(PayTradeInfo payTradeInfo, List<PayTradeDetailInfo> ptdiList) throws Exception {
        //修改交易状态
        payTradeInfoService.updatePtiPayChlAndTradeSts(payTradeInfo);
        //保存支付交易详情信息
        payTradeDetailInfoService.batchAddPtdi(ptdiList, payTradeInfo.getTradeNumber());
    }
}

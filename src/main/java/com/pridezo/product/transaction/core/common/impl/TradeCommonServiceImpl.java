/*
 * Prepares concurrent payment work and checks repeated payment requests. createCalTaskAndPtdi
 * makes one detail record and one ThreadCallable task for a payment channel, both keyed by a
 * generated order number, and appends them to lists the caller owns at the same time so their
 * positions stay paired. tradeInstallResult wraps the SDK body, trade number and accounting date
 * in a JSON result field and signs the whole response map. checkTradeAgain compares a new request
 * with the stored trade and throws a ServiceException at the first mismatch, checking in this
 * order: channel amount, other-amount signature, order amount, trade amount.
 */
package com.pridezo.product.transaction.core.common.impl;

import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.platform.commons.utils.lang.UUIDUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.idwork.ChannelIdWorker;
import com.pridezo.product.transaction.common.service.CommonService;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.core.callable.ThreadCallable;
import com.pridezo.product.transaction.core.callable.ThreadCallableFacade;
import com.pridezo.product.transaction.core.common.TradeCommonService;
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.MethodName;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.ThirdPayChannel;
import com.pridezo.product.transaction.core.model.form.OtherAmt;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("tradeCommonServiceImpl")
public class TradeCommonServiceImpl implements TradeCommonService {

    private static final Logger logger = LoggerFactory.getLogger(TradeCommonServiceImpl.class);

    @Resource
    private CommonService commonService;
    @Resource
    private ThreadCallableFacade threadCallableFacade;

    @Resource
    private ChannelIdWorker channelIdWorker;

    @Override
    public void createCalTaskAndPtdi(TradeForm gtf, String couponId, String appId, BigDecimal amount,
                                     BigDecimal thirdBalanceAmount, BigDecimal thirdVoucherAmount,
                                     PayChannel payChannel, MethodName methodName, List<PayTradeDetailInfo> ptdiList,
                                     List<Callable<PayResult>> tasks, String shardingTime) throws Exception {
        // One order number, drawn for the sharding time, ties together the detail record, the
        // parameter map and the task, which uses it as its send number.
        String orderNo = channelIdWorker.nextId(shardingTime);
        String memberId = gtf.getPayerNo();

        PayTradeDetailInfo ptdi = new PayTradeDetailInfo();

        ptdi.setSendChannelNumber(orderNo);
        ptdi.setAmount(amount);
        ptdi.setChannelType(payChannel.code());
        ptdi.setChannelMarkNumber(couponId);
        ptdi.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));

        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("orderNo",orderNo);
        paramMap.put("memberId",memberId);
        paramMap.put("amount",amount.toString());
        paramMap.put("consumeType",gtf.getConsumeType());
        // The services get the enum name, while the detail record above stores the enum code.
        paramMap.put("payChannel",payChannel.name());
        paramMap.put("couponId",couponId);
        // Every task carries the full form and all keys, whatever channel it is for; each facade
        // method reads only the keys it needs.
        paramMap.put("gtfJson",new Gson().toJson(gtf));
        // Missing third-party amounts become "0", so thirdPay gets a numeric string for both keys.
        paramMap.put("balanceAmountStr",thirdBalanceAmount == null ? "0" : thirdBalanceAmount.toString());
        paramMap.put("voucherAmountStr",thirdVoucherAmount == null ? "0" : thirdVoucherAmount.toString());
        paramMap.put("appId",appId);

        // methodName.code() names the ThreadCallableFacade method to invoke; a code with no such
        // public method makes the task report "111111" instead of throwing.
        Callable<PayResult> payTask = new ThreadCallable(threadCallableFacade, methodName.code(),
                payChannel, orderNo, paramMap);

        // Both lists are appended together, so the detail at index i belongs to the task at index
        // i.
        ptdiList.add(ptdi);
        tasks.add(payTask);
    }

    @Override
    public Map<String, String> tradeInstallResult(String tradeNumber,
                                                  String arouseSDKParam,
                                                  String accountDate,
                                                  String mercId) throws Exception {
        logger.info("---组装统一下单接口响应报文---开始---");

        Map<String,String> tradeRetMap = new HashMap<>();
        tradeRetMap.put("ret_code", "000000");
        tradeRetMap.put("ret_msg", "成功");
        tradeRetMap.put("merc_id",mercId);
        // A fresh random salt is put into every response before signing, so two responses built
        // from the same data still differ.
        tradeRetMap.put("salt", UUIDUtils.randomUUID().toString());

        Map<String,String> resultMap = new HashMap<>();
        resultMap.put("arouseSDKParam",arouseSDKParam);
        resultMap.put("td_no",tradeNumber);
        resultMap.put("account_date",accountDate);

        // HTML escaping is off, so characters such as = and & in the SDK body stay literal instead
        // of becoming unicode escapes.
        Gson gson=new GsonBuilder().disableHtmlEscaping().create();
        String resultJson=gson.toJson(resultMap);

        // The result is a JSON string nested inside the flat map, and then the whole map, result
        // included, goes to signData.
        tradeRetMap.put("result", resultJson);

        Map<String,String> tradeRetMapWithSign = commonService.signData(tradeRetMap);
        logger.info("---组装统一下单接口响应报文---结束---报文:{}---",tradeRetMapWithSign);
        return tradeRetMapWithSign;
    }

    @Override
    public void checkTradeAgain(PayTradeInfo pti, TradeForm gtf) throws Exception {

        // A blank request channel amount matches only a stored amount that is null or zero; for
        // example, a stored 0.00 passes and a stored 5 raises 000513.
        String gtfChlAmt = gtf.getChannelAmt();
        BigDecimal ptiChlAmt = pti.getChannelAmount();
        if(StringUtils.notBlank(gtfChlAmt)) {
            // new BigDecimal throws on a non-numeric value. compareTo ignores scale, so "10.0"
            // matches a stored 10.00; no stored amount is a mismatch.
            if(ptiChlAmt == null || new BigDecimal(gtfChlAmt).compareTo(ptiChlAmt) != 0) {
                logger.info("重复支付,两次渠道金额不一致");
                throw new ServiceException(ErrorBuilderTool.buildError("000513"));
            }else {
                // The trade channel is checked only when a channel amount was sent and matched.
                String tradeChannel = gtf.getTradeChannel();
                if(StringUtils.notBlank(tradeChannel)) {
                    // The trade channel must equal a ThirdPayChannel name exactly, case included;
                    // a supported one goes on to the checks of the other amounts below.
                    boolean supported = false;
                    for (ThirdPayChannel tpc : ThirdPayChannel.values()) {
                        String tpcName = tpc.name();
                        if(tpcName.equals(tradeChannel)) supported = true;
                    }
                    if(!supported) {
                        logger.error("---不支持的渠道---,商户传递的渠道为:{}",tradeChannel);
                        throw new ServiceException(ErrorBuilderTool.buildError("000506"));
                    }
                }else {
                    logger.error("---不支持的渠道---,商户传递的渠道为空---");
                    throw new ServiceException(ErrorBuilderTool.buildError("000506"));
                }
            }
        }else {
            if(ptiChlAmt != null && ptiChlAmt.compareTo(BigDecimal.ZERO) != 0) {
                logger.info("重复支付,两次渠道金额不一致");
                throw new ServiceException(ErrorBuilderTool.buildError("000513"));
            }
        }

        String gtfOtherAmt = gtf.getOtherAmt();
        String ptiOtherAmtSign = pti.getAmountSign();
        if(StringUtils.notBlank(gtfOtherAmt)) {
            // The other amounts are not compared one by one; only the signature parsed from the
            // JSON must equal the stored amount sign as an exact string.
            OtherAmt otherObj = new Gson().fromJson(gtfOtherAmt, OtherAmt.class);
            if(!otherObj.getSignature().equals(ptiOtherAmtSign)) {
                logger.info("---其他金额验签失败---");
                throw new ServiceException(ErrorBuilderTool.buildError("000514"));
            }
        }else {
            // A stored sign with no other amounts in this request is treated as a mismatch.
            if(StringUtils.notBlank(ptiOtherAmtSign)) {
                logger.info("---重复支付,其他金额不一致---");
                throw new ServiceException(ErrorBuilderTool.buildError("000514"));
            }
        }

        String gtfOrderAmt = gtf.getOrderAmt();
        BigDecimal ptiOrderAmt = pti.getOrderAmount();
        // Order and trade amounts follow the channel amount rule: a sent value must equal the
        // stored one by compareTo, and a blank one matches only null or zero.
        if(StringUtils.notBlank(gtfOrderAmt)) {
            if(ptiOrderAmt == null || new BigDecimal(gtfOrderAmt).compareTo(ptiOrderAmt) != 0) {
                logger.info("重复支付,订单金额不一致");
                throw new ServiceException(ErrorBuilderTool.buildError("000516"));
            }
        }else {
            if(ptiOrderAmt != null && ptiOrderAmt.compareTo(BigDecimal.ZERO) != 0) {
                logger.info("重复支付,订单金额不一致");
                throw new ServiceException(ErrorBuilderTool.buildError("000516"));
            }
        }

        String gtfTradeAmt = gtf.getTradeAmt();
        BigDecimal ptiTradeAmt = pti.getTradeAmount();
        // For example, a sent 20 against a stored 20.00 passes, while against 19.99 it raises
        // 000517.
        if(StringUtils.notBlank(gtfTradeAmt)) {
            if(ptiTradeAmt == null || new BigDecimal(gtfTradeAmt).compareTo(ptiTradeAmt) != 0) {
                logger.info("重复支付,实际交易金额不一致");
                throw new ServiceException(ErrorBuilderTool.buildError("000517"));
            }
        }else {
            if(ptiTradeAmt != null && ptiTradeAmt.compareTo(BigDecimal.ZERO) != 0) {
                logger.info("重复支付,实际交易金额不一致");
                throw new ServiceException(ErrorBuilderTool.buildError("000517"));
            }
        }
    }
}

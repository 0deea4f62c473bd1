/*
 * Spring component whose public methods each unpack the string map that
 * TradeCommonServiceImpl.createCalTaskAndPtdi builds and pass it to one payment service.
 * ThreadCallable calls these methods by name through reflection, so each MethodName code used
 * there must equal one of these method names, and each method must keep its single Map parameter.
 */
package com.pridezo.product.transaction.core.callable;

import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.CouponService;
import com.pridezo.product.transaction.core.service.ThirdGetPayBodyService;
import com.pridezo.product.transaction.core.service.ThirdUnifiedOrderService;
import com.pridezo.product.transaction.core.service.VirtualAccountService;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <b>功能：</b>多线程支付接口调用的接口
 */
@Component("threadCallableFacade")
public class ThreadCallableFacade {

    private static Logger logger = LoggerFactory.getLogger(ThreadCallableFacade.class);

    @Resource
    private VirtualAccountService virtualAccountService;
    @Resource
    private CouponService couponService;
    @Resource
    private ThirdUnifiedOrderService thirdUnifiedOrderService;
    @Resource
    private ThirdGetPayBodyService thirdGetPayBodyService;


    public PayResult balanceConsume(Map<String,String> paramMap) throws Exception {

        return virtualAccountService.balanceConsume(paramMap.get("orderNo"),
                paramMap.get("memberId"),
                paramMap.get("amount"),
                paramMap.get("consumeType"),
                paramMap.get("payChannel"));
    }

    public PayResult couponConsume(Map<String,String> paramMap) throws Exception {

        // The amount key holds a BigDecimal's toString, so parsing it back here succeeds; couponId
        // is passed through exactly as the caller put it.
        return couponService.use( paramMap.get("orderNo"),
                paramMap.get("memberId"),
                paramMap.get("consumeType"),
                paramMap.get("couponId"),
                new BigDecimal(paramMap.get("amount")),
                paramMap.get("payChannel"));
    }

    public PayResult thirdPay(Map<String,String> paramMap) throws Exception {
        String gtfJson = paramMap.get("gtfJson");
        String balanceAmt = paramMap.get("balanceAmountStr");
        String couponAmt = paramMap.get("voucherAmountStr");
        String orderNo = paramMap.get("orderNo");
        String appId = paramMap.get("appId");
        // The form travels as JSON in the gtfJson key and is rebuilt here; the balance and voucher
        // amounts arrive as "0" when the caller had none.
        TradeForm gtf = new Gson().fromJson(gtfJson,TradeForm.class);
        PayResult payResult = new PayResult();
        payResult.setSendChlNum(orderNo);
        payResult.setPayChannel(PayChannel.THIRD);

        logger.info("---申请交易号开始---");
        // The next call needs the trade number from the unified order, so the two steps must stay
        // in this order; an exception from either one reaches ThreadCallable, which turns it into
        // code "111111".
        String tradeNo = thirdUnifiedOrderService.unifiedOrder(gtf,couponAmt,balanceAmt,orderNo);
        logger.info("---申请交易号结束---tradeNo={}",tradeNo);
        payResult.setTradeNo(tradeNo);
        logger.info("---获取支付报文开始---");
        String result = thirdGetPayBodyService.getThdSdk(appId, tradeNo, gtf.getMercId(), gtf.getTradeChannel());
        logger.info("---获取支付报文结束---报文为:{}",result);
        // The success code is set only after both calls return, and the message carries the
        // payment body.
        payResult.setCode("000000");
        payResult.setMessage(result);
        return payResult;
    }
}

package com.pridezo.product.transaction.core.common;

import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.MethodName;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.model.form.TradeForm;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Builds per-channel pay tasks, signs the unified-order response and rejects a repeated payment
 * whose amounts differ from the stored trade. createCalTaskAndPtdi appends to the caller's
 * ptdiList and tasks together, so index i of both lists describes the same channel order number.
 */
public interface TradeCommonService {

    /**
     * <b>功能：</b> 生成并发计算任务以及交易流水详情
     * @param gtf
     * @param couponId
     * @param appId
     * @param amount
     * @param thirdBalanceAmount
     * @param thirdVoucherAmount
     * @param payChannel
     * @param methodName
     * @param ptdiList
     * @param tasks
     * @return void
     */
    void createCalTaskAndPtdi(TradeForm gtf, String couponId, String appId, BigDecimal amount,
                              BigDecimal thirdBalanceAmount, BigDecimal thirdVoucherAmount,
                              PayChannel payChannel, MethodName methodName, List<PayTradeDetailInfo> ptdiList,
                              List<Callable<PayResult>> tasks, String shardingTime) throws Exception;

    /**
     * <b>功能：</b>组装返回参数
     * @param tradeNumber :交易号
     * @param arouseSDKParam:报文
     * @param accountDate:记账日期
     * @param mercId:商户号
     * @return java.util.Map<java.lang.String,java.lang.String>
     */
    Map<String,String> tradeInstallResult(String tradeNumber,String arouseSDKParam,String accountDate,String mercId) throws Exception;

    /**
     * <b>功能：</b>校验重复支付
     * @param pti
     * @param gtf
     * @return void
     */
    void checkTradeAgain(PayTradeInfo pti, TradeForm gtf) throws Exception;


}

package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.form.RefundForm;
import com.pridezo.product.transaction.core.model.form.TradeForm;

import java.util.Map;

public interface TradeService {
    /**
     * 发起交易接口
     *
     * @param platForm 终端类型(0:Wap,1:Web,2:Android,3:IOS)
     * @param trade    Param
     * @return Map<String, String>
     * @throws Exception
     */
    Map<String, String> trade(String platForm, TradeForm trade, String mercCode) throws Exception;

    /**
     * 发起退款接口
     *
     * @param platForm 终端类型(0:Wap,1:Web,2:Android,3:IOS)
     * @param refund   Param
     * @return Map<String, String>
     * @throws Exception
     */
    Map<String, String> refund(String platForm, RefundForm refund, String mercCode) throws Exception;
}

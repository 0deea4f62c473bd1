/*
 * Declares message sends: two refund sends keyed only by a trace number, and one accounting send
 * taking both PayResult values, the TradeForm and the PayTradeInfo. None of them returns a value
 * or declares an exception.
 */
package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.model.form.TradeForm;

public interface RabbitMqProducerService {

    /**
     * 券快速回补
     * @param traceNum
     */
    void couponRefund(String traceNum);

    /**
     * 余额快速回补
     * @param traceNum
     */
    void balanceRefund(String traceNum);

    /**
     * 支付成功发送账务mq消息
     *
     */
    void account(PayResult virtualPayResult,PayResult couponpayResult,TradeForm tradeForm,PayTradeInfo payTradeInfo);
}

/*
 * Publishes JSON messages to RabbitMQ for asynchronous refunds and for accounting of platform
 * coupon and balance payments. Each method builds a string map, serializes it with Gson, and sends
 * it with convertAndSend on one of four injected templates. The destination therefore comes from
 * each template's default exchange and routing key. Refunds carry only the third-party bill
 * number, while accounting can send up to two messages for one trade.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.RabbitMqProducerService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.stereotype.Service;

@Service("rabbitMqProducerServiceImpl")
public class RabbitMqProducerServiceImpl implements RabbitMqProducerService {

    private static Logger logger = LoggerFactory.getLogger(RabbitMqProducerServiceImpl.class);

    @Resource
    private RabbitTemplate rabbitCouponRefundProducerTemplate;
    @Resource
    private RabbitTemplate rabbitBalanceRefundProducerTemplate;
    @Resource
    private RabbitTemplate rabbitBalanceAccountProducerTemplate;
    @Resource
    private RabbitTemplate rabbitCouponAccountProducerTemplate;

    /**
     * 优惠券异步退款
     */
    @Override
    public void couponRefund(String thirdBillNo) {
        logger.info("---优惠券异步退款---发送开始---thirdBillNo---{}", thirdBillNo);
        Gson gson = new Gson();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("thirdBillNo", thirdBillNo);
        // The payload is a one-key JSON object whose key is thirdBillNo; balanceRefund sends the
        // same shape on its own template.
        rabbitCouponRefundProducerTemplate.convertAndSend(gson.toJson(paramMap));
        logger.info("---优惠券异步退款---发送结束---thirdBillNo---{}", thirdBillNo);
    }

    /**
     * 余额异步退款
     */
    @Override
    public void balanceRefund(String thirdBillNo) {
        logger.info("---余额异步退款---发送开始---thirdBillNo---{}", thirdBillNo);
        Gson gson = new Gson();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("thirdBillNo", thirdBillNo);
        rabbitBalanceRefundProducerTemplate.convertAndSend(gson.toJson(paramMap));
        logger.info("---余额异步退款---发送结束---thirdBillNo---{}", thirdBillNo);
    }

    /**
     * Balance and coupon accounting messages are sent independently. Each is sent only when its
     * pay result is non-null and its channel matches, so none, one or both may go out.
     */
    @Override
    public void account(PayResult balancePayResult, PayResult couponPayResult, TradeForm tradeForm,
			PayTradeInfo pti) {
    	logger.info("---生产者---优惠券,余额异步记账---开始---接收参数balancePayResult为{},couponPayResult为{},tradeForm为{}---",
    			balancePayResult, couponPayResult, tradeForm);
    	Gson gson = new Gson();
    	// The trade form is serialized once and embedded as a JSON string inside both messages.
    	final String tradeFormJson = gson.toJson(tradeForm);
    	// 余额不为空,并且发送渠道为余额
		if (balancePayResult != null && PayChannel.PLAT_BALANCE.equals(balancePayResult.getPayChannel())) {
			logger.info("---平台余额异步记账---生产者---开始---");
			HashMap<String, String> paramMap = new HashMap<>();
			paramMap.put("tradeFormJson", tradeFormJson);
			paramMap.put("appId", pti.getAppId());
			// The amount comes from the stored trade record, while the business order number comes
			// from the channel's pay result.
			paramMap.put("balanceAmt", pti.getBalanceAmount().toString());
        	paramMap.put("businessOrderNo", balancePayResult.getSendChlNum());
			final String paramMapJson = gson.toJson(paramMap);
			rabbitBalanceAccountProducerTemplate.convertAndSend(paramMapJson);
			logger.info("---平台余额异步记账---生产者---结束---,发送参数为:{}", paramMapJson);
		}
		
		// 优惠券不为空,并且发送渠道为优惠券
		if (couponPayResult != null && PayChannel.PLAT_COUPON.equals(couponPayResult.getPayChannel())) {
			logger.info("---平台优惠券异步记账---生产者---开始---");
			HashMap<String, String> paramMap = new HashMap<>();
			paramMap.put("tradeFormJson", tradeFormJson);
			paramMap.put("appId", pti.getAppId());
			// The coupon message carries the trade's voucher amount, paired with the coupon
			// result's channel number.
			paramMap.put("couponAmt", pti.getVoucherAmount().toString());
        	paramMap.put("businessOrderNo", couponPayResult.getSendChlNum());
			final String paramMapJson = gson.toJson(paramMap);
			rabbitCouponAccountProducerTemplate.convertAndSend(paramMapJson);
			logger.info("---平台优惠券异步记账---生产者---结束---,发送参数为:{}", paramMapJson);
		}
		logger.info("---生产者---优惠券,余额异步记账---结束---");
	}

}

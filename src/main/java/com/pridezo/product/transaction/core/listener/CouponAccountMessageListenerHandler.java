/*
 * Consumes a queued platform-coupon bookkeeping request and mirrors the balance bookkeeping
 * consumer except for the amount key and the argument slot it fills. The JSON body is a string map
 * whose "tradeFormJson" value is a nested TradeForm. A unified order is placed first, and its
 * trade number is then booked against the message's app id and the form's merchant id. Either step
 * failing is logged and rethrown as a critical-level ServiceException with error code 000130.
 */
package com.pridezo.product.transaction.core.listener;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.ThirdAccountService;
import com.pridezo.product.transaction.core.service.ThirdUnifiedOrderService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rabbitmq.client.Channel;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.ChannelAwareMessageListener;

/**
 * 功能描述：优惠券记账 队列消费者
 */

public class CouponAccountMessageListenerHandler implements
		ChannelAwareMessageListener {

	private static Logger logger = LoggerFactory
			.getLogger(CouponAccountMessageListenerHandler.class);
	@Resource
	private ThirdUnifiedOrderService thirdUnifiedOrderService;

	@Resource
	private ThirdAccountService thirdAccountService;

	public CouponAccountMessageListenerHandler() {
	}

	@Override
	public void onMessage(Message message, Channel channel) throws Exception {
		// Acknowledgement happens before any parsing or service call, so the broker's delivery is
		// settled even when the bookkeeping below throws.
		String msg = new String(message.getBody(), "UTF-8");
		logger.info("---接收到平台优惠券记账参数为{}---", msg);
		// 手动确认
		channel.basicAck(message.getMessageProperties().getDeliveryTag(), false);

		Gson gson = new Gson();
		Map<String, String> mapParam = gson.fromJson(msg,
				new TypeToken<HashMap<String, String>>() {
				}.getType());

		TradeForm tradeForm = gson.fromJson(mapParam.get("tradeFormJson"),
				TradeForm.class);
		// The coupon amount travels under the "couponAmt" key that the producer writes.
		String couponAmt = mapParam.get("couponAmt");
		String businessOrderNo = mapParam.get("businessOrderNo");

		try {
			// 平台优惠券交易统一下单
			String tradeNo = thirdUnifiedOrderService.unifiedOrder(tradeForm,
					couponAmt, null, businessOrderNo);
			logger.info("---平台优惠券记账申请交易号为:{}---", tradeNo);
			// 平台记账
			String accountRet = thirdAccountService.account(mapParam.get("appId"), tradeNo,
					tradeForm.getMercId());
			logger.info("---平台优惠券记账结果为:{}----", accountRet);
		} catch (Exception e) {
			logger.error("---平台优惠券记账失败,异常信息---{}", e.getMessage());
			throw new ServiceException(ErrorBuilderTool.buildError("000130",
					AbstractMessage.AlarmLevel.CRITICAL));
		}
	}

}

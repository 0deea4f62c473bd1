/*
 * Consumes a queued platform-balance bookkeeping request. The JSON body is a flat string map, and
 * its "tradeFormJson" entry is itself a JSON TradeForm. The handler places a unified order for the
 * balance amount, then books that order under the returned trade number, so the account call only
 * runs after the order call succeeds. A failure in either step is logged and rethrown as a
 * critical-level ServiceException built from error code 000131.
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
 * 功能描述：余额记账 队列消费者
 */

public class BalanceAccountMessageListenerHandler implements
        ChannelAwareMessageListener {

	private static Logger logger = LoggerFactory
			.getLogger(BalanceAccountMessageListenerHandler.class);
	@Resource
	private ThirdUnifiedOrderService thirdUnifiedOrderService;
	@Resource
	private ThirdAccountService thirdAccountService;

	public BalanceAccountMessageListenerHandler() {
	}

	@Override
	public void onMessage(Message message, Channel channel) throws Exception {
		// The delivery is acknowledged right after decoding, before any parsing, so the broker has
		// settled the message before the bookkeeping below runs.
		String msg = new String(message.getBody(), "UTF-8");
		logger.info("---接收到平台余额记账参数为{}---", msg);
		// 手动确认
		channel.basicAck(message.getMessageProperties().getDeliveryTag(), false);

		Gson gson = new Gson();
		Map<String, String> mapParam = gson.fromJson(msg,
				new TypeToken<HashMap<String, String>>() {
				}.getType());

		// A missing key yields null, and Gson returns null for a null JSON string, so an absent
		// tradeFormJson leaves tradeForm null.
		TradeForm tradeForm = gson.fromJson(mapParam.get("tradeFormJson"),
				TradeForm.class);
		String balanceAmt = mapParam.get("balanceAmt");
		String businessOrderNo = mapParam.get("businessOrderNo");
		try {
			// 平台余额交易统一下单
			String tradeNo = thirdUnifiedOrderService.unifiedOrder(tradeForm,
					null, balanceAmt, businessOrderNo);
			logger.info("---平台余额记账申请交易号为:{}---", tradeNo);
			// 平台记账
			String accountRet = thirdAccountService.account(mapParam.get("appId"), tradeNo,
					tradeForm.getMercId());
			logger.info("---平台余额记账结果为:{}----", accountRet);
		} catch (Exception e) {
			logger.error("---平台余额记账失败,异常信息---{}", e.getMessage());
			// The original exception's message is only logged; the thrown error carries just code
			// 000131.
			throw new ServiceException(ErrorBuilderTool.buildError("000131",
					AbstractMessage.AlarmLevel.CRITICAL));
		}

	}

}

/*
 * Consumes an asynchronous balance-refund request whose JSON body must carry a "thirdBillNo"
 * entry, and passes that bill number to the virtual-account service's balanceConsumeRefund. The
 * message is acknowledged before the refund runs. A missing bill number, a service exception and a
 * null result all end in a logged error and a critical-level ServiceException with code 000812.
 */
package com.pridezo.product.transaction.core.listener;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.service.RabbitMqProducerService;
import com.pridezo.product.transaction.core.service.VirtualAccountService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rabbitmq.client.Channel;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.rpc.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.ChannelAwareMessageListener;

public class BalanceRefundMessageListenerHandler implements
		ChannelAwareMessageListener {

	private static Logger logger = LoggerFactory
			.getLogger(BalanceRefundMessageListenerHandler.class);
	@Resource
	VirtualAccountService virtualAccountService;
	@Resource
	RabbitMqProducerService rabbitMqProducerService;

	public BalanceRefundMessageListenerHandler() {
	}

	@Override
	public void onMessage(Message message, Channel channel) throws Exception {
		String msg = new String(message.getBody(), "UTF-8");
		logger.info("---接收到余额异步退款参数为---{}", msg);
		// 手动确认
		channel.basicAck(message.getMessageProperties().getDeliveryTag(), false);

		Gson gson = new Gson();
		// Values are parsed as generic Objects, hence the toString below; a missing "thirdBillNo"
		// makes get return null, and the toString call then throws inside the try.
		Map<String, Object> mapParam = gson.fromJson(msg,
				new TypeToken<HashMap<String, Object>>() {
				}.getType());
		PayResult payResult = null;

		try {
			String thirdBillNo = mapParam.get("thirdBillNo").toString();
			payResult = virtualAccountService
					.balanceConsumeRefund(thirdBillNo);
			// payResult.toString also throws when the service returns null, and that lands in the
			// same catch.
			logger.info("余额退款接口返回报文:{}", payResult.toString());
		} catch (Exception e) {
			logger.error("----BalanceRefundMessageListenerHandler---余额退款失败---异常:{}", e.getMessage());
			throw new ServiceException(ErrorBuilderTool.buildError("000812",
					AbstractMessage.AlarmLevel.CRITICAL));
		}

	}

}

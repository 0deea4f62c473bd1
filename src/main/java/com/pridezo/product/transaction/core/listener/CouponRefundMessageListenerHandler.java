/*
 * Consumes an asynchronous coupon-refund request by taking "thirdBillNo" from the JSON body and
 * asking the coupon service to undo that bill. The message is acknowledged before the undo call.
 * Failures, including a missing bill number or a null result, are logged and rethrown as a
 * critical-level ServiceException with code 000813.
 */
package com.pridezo.product.transaction.core.listener;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.core.model.form.PayResult;
import com.pridezo.product.transaction.core.service.CouponService;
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

/**
 * 功能描述：优惠券退款消费者-->退券申请
 */

public class CouponRefundMessageListenerHandler implements
		ChannelAwareMessageListener {

	private static Logger logger = LoggerFactory
			.getLogger(CouponRefundMessageListenerHandler.class);
	@Resource
	private CouponService couponService;

	public CouponRefundMessageListenerHandler() {
	}

	@Override
	public void onMessage(Message message, Channel channel) throws Exception {
		String msg = new String(message.getBody(), "UTF-8");
		logger.info("---接收到优惠券异步退款参数为---{}", msg);
		// 手动确认
		channel.basicAck(message.getMessageProperties().getDeliveryTag(), false);

		Gson gson = new Gson();
		// Values are read as generic Objects, so the bill number is converted via toString; if the
		// key is absent, the null from get throws inside the try.
		Map<String, Object> mapParam = gson.fromJson(msg,
				new TypeToken<HashMap<String, Object>>() {
				}.getType());
		PayResult undoRet = null;
		// 调用退券接口
		try {
			String thirdBillNo = mapParam.get("thirdBillNo").toString();
			undoRet = couponService.undo(thirdBillNo);
			// Logging the result with toString also turns a null reply from undo into an exception
			// that the catch below handles.
			logger.info("优惠券退款接口返回报文:{}", undoRet.toString());
		} catch (Exception e) {
			logger.error("CouponRefundMessageListenerHandler---优惠券退款失败---异常:{}", e.getMessage());
			throw new ServiceException(ErrorBuilderTool.buildError("000813",
					AbstractMessage.AlarmLevel.CRITICAL));
		}
	}

}

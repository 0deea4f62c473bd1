/*
 * Handles commands from a scheduling system and reports back in two steps over a second
 * RabbitTemplate. On receipt it immediately sends a receipt message (OperateNo RECEIVE_REBACK)
 * that echoes the job code and task type. It then runs the job and sends a completion message
 * (OperateNo DONE) whose result field is the string form of a BaseRet. Only cron-type tasks run
 * anything: job code CJTRADETimingCloseTrade closes orders through CloseOrderService, and
 * CJTRADERetrySendHttp triggers an HTTP resend through HttpSendRecordService. Job failures never
 * propagate out of the method; they become a SYSTEM_ERROR result in the completion message.
 */
package com.pridezo.product.transaction.core.listener;

import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.platform.commons.utils.web.InetUtils;
import com.pridezo.platform.commons.web.model.BaseRet;
import com.pridezo.product.transaction.common.model.enumeration.OperateNo;
import com.pridezo.product.transaction.common.model.enumeration.TaskType;
import com.pridezo.product.transaction.common.model.query.MqBackForNotify;
import com.pridezo.product.transaction.common.model.query.MqSendForNotify;
import com.pridezo.product.transaction.core.service.CloseOrderService;
import com.pridezo.product.transaction.core.service.HttpSendRecordService;
import com.google.gson.Gson;
import com.rabbitmq.client.Channel;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.ChannelAwareMessageListener;
import org.springframework.amqp.rabbit.core.RabbitTemplate;

/**
 * 功能描述：监听调度系统发来的mq
 */
public class ScdlMessageListenerHandler implements ChannelAwareMessageListener{

    private static final Logger logger = LoggerFactory.getLogger(ScdlMessageListenerHandler.class);
    /**
     * This code is reported in the completion message when the job throws; a success reports
     * 000000 instead.
     */
    private static final String SYSTEM_ERROR_CODE = "SYSTEM_ERROR";
    private static final String SYSTEM_ERROR_MSG = "系统错误";
    @Resource
    private RabbitTemplate rabbitSendToScdlProducerTemplate;
    @Resource
    private CloseOrderService closeOrderService;
    @Resource
    private HttpSendRecordService httpSendRecordService;

    @Override
    public void onMessage(Message message, Channel channel) throws Exception {
        String msg = new String(message.getBody(), "UTF-8");
        logger.info("获取到的调度系统发来的任务为:{}", msg);
        // 手动确认
        channel.basicAck(message.getMessageProperties().getDeliveryTag(), false);
        Gson gson = new Gson();
        // A body of JSON null gives null here, and the getJobCode call below then throws before
        // either reply is sent.
        MqSendForNotify mqSendForNotify = gson.fromJson(msg, MqSendForNotify.class);
        MqBackForNotify mqBackForNotify = new MqBackForNotify();
        mqBackForNotify.setJobCode(mqSendForNotify.getJobCode());
        mqBackForNotify.setOperateNo(OperateNo.RECEIVE_REBACK.code());
        mqBackForNotify.setRemark("交易中心已获取调度系统命令");
        mqBackForNotify.setResult("命令已接受");
        mqBackForNotify.setSendDate(DateUtils.getCurrentDate());
        mqBackForNotify.setSendIp(InetUtils.getLocalIpByNetCard());
        mqBackForNotify.setSendOperator("TRANSACTION");
        mqBackForNotify.setSendTime(DateUtils.getCurrentTime());
        mqBackForNotify.setTaskType(mqSendForNotify.getTaskType());
        logger.info("发送给调度系统命令参数:{}",mqBackForNotify);
        // The receipt goes out before the job runs, so the scheduler is told the command was
        // accepted even if execution later fails.
        rabbitSendToScdlProducerTemplate.convertAndSend(gson.toJson(mqBackForNotify).getBytes());
        BaseRet<String> ret = new BaseRet<>();
        try {
            // Both equals calls run inside the try, so a null task type or job code becomes a
            // SYSTEM_ERROR result rather than an escaping exception.
            if(mqSendForNotify.getTaskType().equals(TaskType.CRONJOB.code())) {//定时任务
                if(mqSendForNotify.getJobCode().equals("CJTRADETimingCloseTrade")) {//关闭未支付成功的订单
                    closeOrderService.timingCloseTrade();
                } else if(mqSendForNotify.getJobCode().equals("CJTRADERetrySendHttp")) {//获取需要重试发送http的任务
                    httpSendRecordService.retrySendHttp();
                }
                // A cron task with an unrecognised job code still reaches this line and reports
                // 000000 without doing anything.
                ret.setRetCode("000000");
                ret.setRetMsg("成功");
            }
        } catch (Exception e) {
            ret.setRetCode(SYSTEM_ERROR_CODE);
            ret.setRetMsg(SYSTEM_ERROR_MSG);
            logger.error("异常信息："+e);
        }
        MqBackForNotify mqDoneBackForNotify = new MqBackForNotify();
        mqDoneBackForNotify.setJobCode(mqSendForNotify.getJobCode());
        mqDoneBackForNotify.setOperateNo(OperateNo.DONE.code());
        mqDoneBackForNotify.setRemark("交易中心已完成调度系统命令");
        // For a task type other than CRONJOB, ret is never filled, so this result is the string
        // form of an empty BaseRet.
        mqDoneBackForNotify.setResult(ret.toString());
        mqDoneBackForNotify.setSendDate(DateUtils.getCurrentDate());
        mqDoneBackForNotify.setSendIp(InetUtils.getLocalIpByNetCard());
        mqDoneBackForNotify.setSendOperator("TRANSACTION");
        mqDoneBackForNotify.setSendTime(DateUtils.getCurrentTime());
        mqDoneBackForNotify.setTaskType(mqSendForNotify.getTaskType());
        logger.info("发送给调度系统命令参数:{}",mqDoneBackForNotify);
        rabbitSendToScdlProducerTemplate.convertAndSend(gson.toJson(mqDoneBackForNotify).getBytes());
    }
}

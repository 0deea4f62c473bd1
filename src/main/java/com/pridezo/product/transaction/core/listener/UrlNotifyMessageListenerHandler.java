/*
 * Posts a payment-result notification to an external business URL taken from the queued message.
 * If the reply is not exactly "SUCCESS", it stores a retry record. The body must hold "url" and
 * "content". http URLs go through sendHttpPost with a JSON content type, and https URLs go through
 * sendHttpsPost; both use the read_timeout config value. Failed sends are stored through
 * HttpSendRecordService, the same service whose retrySendHttp the scheduling listener triggers.
 */
package com.pridezo.product.transaction.core.listener;

import com.pridezo.platform.commons.utils.web.HttpUtils;
import com.pridezo.product.transaction.common.ScriptManager;
import com.pridezo.product.transaction.core.model.dto.HttpSendRecord;
import com.pridezo.product.transaction.core.model.enumeration.DelFlag;
import com.pridezo.product.transaction.core.model.enumeration.Status;
import com.pridezo.product.transaction.core.service.HttpSendRecordService;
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
 * 功能描述：  url调用通知外部业务系统监听器
 */
public class UrlNotifyMessageListenerHandler implements ChannelAwareMessageListener {

    private static Logger logger = LoggerFactory.getLogger(UrlNotifyMessageListenerHandler.class);
    @Resource
    HttpSendRecordService httpSendRecordService;



    @Override
    public void onMessage(Message message, Channel channel) throws Exception {
        String msg = new String(message.getBody(), "UTF-8");
        logger.info("通知业务系统支付结果——获取到的参数为:{}", msg);
        // 手动确认
        channel.basicAck(message.getMessageProperties().getDeliveryTag(), false);
        Gson gson = new Gson();
        Map<String, Object> mapParam = gson.fromJson(msg, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        String url = mapParam.get("url").toString();
        String content = mapParam.get("content").toString();
        String ret;
        // read_timeout is parsed before the try, so a missing or non-numeric setting throws out of
        // onMessage after the message has already been acknowledged.
        int timeOut = Integer.parseInt(ScriptManager.getScriptManager().getLocalConfig("read_timeout"));
        try{
            if (url.startsWith("http://")) {
                ret = HttpUtils.sendHttpPost(url,content, timeOut,"UTF-8", "application/json");
                logger.info("通知业务系统支付结果——返回结果为：{}", ret);
            }else if(url.startsWith("https://")){
                ret = HttpUtils.sendHttpsPost(url, content, true,timeOut);
                logger.info("通知业务系统支付结果——返回结果为：{}", ret);
            }else{
                logger.error("{}url地址不合法",url);
                // URLs with any other scheme are dropped here without writing a retry record.
                return;
            }
        }catch (Exception e){
            logger.error("通知业务系统支付结果——发送http出现异常为：{}", e);
            // An empty ret guarantees the retry branch below, since only the exact string SUCCESS
            // counts as delivered.
            ret = "";
        }
        logger.info("通知业务系统支付结果——ret:"+ ret);
        if( ret == null || !"SUCCESS".equals(ret)){
            //写入数据
            int retryIntervalOne = Integer.valueOf(ScriptManager.getScriptManager().getLocalConfig("retry_interval_1"))*1000;
            HttpSendRecord bean =new HttpSendRecord();
            bean.setHttpContent(content);
            bean.setNextNotifyTime(System.currentTimeMillis()+retryIntervalOne);
            bean.setSendResult(Status.FALSE.code());
            // The new record starts at zero retries with a FALSE send result, so it begins as an
            // unsent notification.
            bean.setRetryTimes(0);
            bean.setHttpUrl(url);
            bean.setDelFlag(DelFlag.AVAILABLE.code());

            httpSendRecordService.addHttpSendRecord(bean);
        }


    }

}

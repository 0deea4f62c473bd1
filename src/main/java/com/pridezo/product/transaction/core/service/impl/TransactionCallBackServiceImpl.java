/*
 * Handles an asynchronous payment-result notification from the payment system and relays the
 * result to the merchant. payCallBack validates and parses the body, finds the trade through its
 * single detail record, marks a waiting trade as paid, and then builds a signed message that is
 * queued for the merchant's notify URL. The steps must run in this order because each one uses the
 * previous one's output: the parsed PayNotifyResult locates the PayTradeInfo, and that object,
 * possibly updated, is what the outgoing message is built from. Any validation, lookup or status
 * failure throws a ServiceException, so no merchant notification is queued in those cases.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.sdk.RandomUtil;
import com.pridezo.platform.commons.utils.web.InetUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.service.CommonService;
import com.pridezo.product.transaction.common.util.GsonHelper;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.common.util.SystemUtil;
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.Currency;
import com.pridezo.product.transaction.core.model.enumeration.DelFlag;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.PayType;
import com.pridezo.product.transaction.core.model.enumeration.ThirdPayChannel;
import com.pridezo.product.transaction.core.model.enumeration.TradeStatus;
import com.pridezo.product.transaction.core.model.form.PayBaseRet;
import com.pridezo.product.transaction.core.model.form.PayNotifyResult;
import com.pridezo.product.transaction.core.service.PayTradeDetailInfoService;
import com.pridezo.product.transaction.core.service.PayTradeInfoService;
import com.pridezo.product.transaction.core.service.TransactionCallBackService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.stereotype.Service;

/**
 * @Description: 异步通知业务类
 */
@Service("transactionCallBackService")
public class TransactionCallBackServiceImpl implements TransactionCallBackService {

    private static Logger logger = LoggerFactory.getLogger(TransactionCallBackServiceImpl.class);


    @Resource
    private PayTradeInfoService payTradeInfoService;

    @Resource
    private CommonService commonService;

    /**
     * Sends the merchant-notification request. notifyPayResult calls convertAndSend with only a
     * payload, so the exchange and routing key come from this bean's configured defaults.
     */
    @Resource(name = "rabbitGetPayResultFromAPIConsumerTemplate")
    private RabbitTemplate rabbitGetPayResultFromAPIProducerTemplate;

    @Resource
    private PayTradeDetailInfoService payTradeDetailInfoService;

    /**
     * 支付结果通知
     *
     * @param body
     * @param type
     * @param channel
     */
    @Override
    public String payCallBack(String body, String type, String channel) throws Exception {

        logger.info("支付结果通知处理开始------支付系统通知的报文：{}", body);

        //解析并校验回调报文
        PayBaseRet baseRet = parseAndValidate(body);

        //处理数据
        PayNotifyResult payNotifyResult = new Gson().fromJson(baseRet.getResult(), PayNotifyResult.class);
        // The status update runs before the message is assembled, so a trade that was waiting is
        // reported with the SUCCESS pay status and the payment dates set in updatePayResult.
        PayTradeInfo payTradeInfo = payResultDeal(payNotifyResult);

        //组装通知报文
        String content = assemblyNotifyResult(payTradeInfo);
        // The merchant id and notify URL are read from the stored trade record, not from the
        // incoming body.
        notifyPayResult(payTradeInfo.getMercId(), content, payTradeInfo.getServerNotifyUrl());
        logger.info("支付结果通知处理完成------");
        //响应支付系统
        return "SUCCESS";
    }

    /**
     * 解析并校验报文
     *
     * @param body
     * @throws ServiceException
     */
    public PayBaseRet parseAndValidate(String body) throws ServiceException {

        //校验报文
        commonService.xinyiValidateData(body);

        //解析报文
        PayBaseRet baseRet = new Gson().fromJson(body, PayBaseRet.class);

        // Only retCode "000000" is accepted. Any other code aborts with error 000200 before any
        // database lookup.
        if (!"000000".equals(baseRet.getRetCode())) {
            logger.error("支付系统-支付结果通知失败，失败的报文：{}", body);
            //${000200}支付失败
            throw new ServiceException(ErrorBuilderTool.buildError("000200", AbstractMessage.AlarmLevel.IMPORTANT, null));
        }
        return baseRet;
    }

    /**
     * 支付结果通知处理
     *
     * @param payNotifyResult
     */
    public PayTradeInfo payResultDeal(PayNotifyResult payNotifyResult) throws Exception {

        // The notification's merchant order number is used as the send-channel number, which is
        // the key for the trade detail lookup.
        String sendChannelNumber = payNotifyResult.getMchtOdrNo();
        //获取最新：使用发送通道流水号去交易详情表查询交易号
        //获取支付详情
        PayTradeDetailInfo payTradeDetailInfo = new PayTradeDetailInfo();
        payTradeDetailInfo.setSendChannelNumber(sendChannelNumber);
        payTradeDetailInfo.setChannelType(PayChannel.THIRD.code());
        payTradeDetailInfo.setDelFlag(DelFlag.AVAILABLE.code());
        // Shard time is derived from the channel number itself so that the query targets the
        // matching partition. Only available details on the THIRD channel are matched.
        payTradeDetailInfo.setShardingTime(ShardTimeUtil.fromChannelId(sendChannelNumber));

        List<PayTradeDetailInfo> detailList = payTradeDetailInfoService.getPayTradeDetailInfoBySendChannelNumber(payTradeDetailInfo);
        if (detailList == null || detailList.isEmpty()) {
            logger.error("支付结果通知——根据发送通道流水号：{}未查询出可用的交易详情信息", sendChannelNumber);
            //${000205}根据发送通道流水号未查询出可用的交易详情信息
            throw new ServiceException(ErrorBuilderTool.buildError("000205", AbstractMessage.AlarmLevel.IMPORTANT, "发送通道流水号【" + sendChannelNumber + "】"));
        }
        // Exactly one detail row is required: zero rows raise 000205 and more than one raise
        // 000206.
        if (detailList.size() > 1) {
            logger.error("支付结果通知——根据发送通道流水号：{}查询出多条交易详情信息", sendChannelNumber);
            //${000206}根据发送通道流水号查询出多条交易详情信息
            throw new ServiceException(ErrorBuilderTool.buildError("000206", AbstractMessage.AlarmLevel.IMPORTANT, "发送通道流水号【" + sendChannelNumber + "】"));
        }

        //查询交易信息
        PayTradeInfo queryInfo = new PayTradeInfo();
        String tradeNumber = detailList.get(0).getTradeNumber();
        queryInfo.setTradeNumber(tradeNumber);
        queryInfo.setDelFlag(DelFlag.AVAILABLE.code());
        // The trade lookup follows the same pattern, with shard time derived from the trade
        // number. Zero rows raise 000201 and several rows raise 000202.
        queryInfo.setShardingTime(ShardTimeUtil.fromTransactionId(tradeNumber));

        List<PayTradeInfo> list = payTradeInfoService.getPayTradeInfoByTradeNumber(queryInfo);
        if (list == null || list.isEmpty()) {
            logger.error("支付结果通知——根据交易号：{}未查询出交易信息", tradeNumber);
            //${000201}根据交易号未查询出交易信息
            throw new ServiceException(ErrorBuilderTool.buildError("000201", AbstractMessage.AlarmLevel.IMPORTANT, "交易号【" + tradeNumber + "】"));
        }
        if (list.size() > 1) {
            logger.error("支付结果通知——根据交易号：{}查询出多条交易信息", tradeNumber);
            //${000202}根据交易号查询出多条交易信息
            throw new ServiceException(ErrorBuilderTool.buildError("000202", AbstractMessage.AlarmLevel.IMPORTANT, "交易号【" + tradeNumber + "】"));
        }
        PayTradeInfo payTradeInfo = list.get(0);
        Integer payStatus = payTradeInfo.getPayStatus();
        // A closed trade cannot accept a payment result, so it raises 000203 and nothing is
        // updated or sent.
        if (Integer.valueOf(ChargeStatus.CLOSE.code()).equals(payStatus)) {
            logger.error("支付结果通知——交易信息支付状态为关闭状态，业务异常，发送通道流水号：{}", sendChannelNumber);
            //${000203}根据发送通道流水号查询出交易信息，但是支付交易状态为关闭状态
            throw new ServiceException(ErrorBuilderTool.buildError("000203", AbstractMessage.AlarmLevel.IMPORTANT, "发送通道流水号【" + sendChannelNumber + "】"));
        }
        //[待支付] 则变更支付状态
        if (Integer.valueOf(ChargeStatus.WAITPAY.code()).equals(payStatus)) {
            // The send-channel number fills updatePayResult's tradeNumber parameter, which is used
            // only in that method's log and error text.
            updatePayResult(payTradeInfo, payNotifyResult, sendChannelNumber);
        }
        // 提示交易已完结
        if (Integer.valueOf(ChargeStatus.SUCCESS.code()).equals(payStatus)) {
            // 更新支付结果，若后续回调报文，只做透传处理
            logger.info("支付结果通知——支付交易信息为成功状态，继续向前通知，商户订单号：{}", sendChannelNumber);
        }
        // Pay statuses other than CLOSE and WAITPAY are returned without an update. A repeated
        // callback for a SUCCESS trade is therefore forwarded to the merchant again from the
        // stored data.
        return payTradeInfo;
    }

    /**
     * 更新支付交易信息
     *
     * @param payTradeInfo
     * @param payNotifyResult
     * @param tradeNumber
     */
    public void updatePayResult(PayTradeInfo payTradeInfo, PayNotifyResult payNotifyResult,
                                String tradeNumber) throws Exception {

        Integer tradeStatus = payTradeInfo.getTradeStatus();
        // Only two trade statuses can advance: TRADE_THIRD_NG becomes TRADE_THIRD_NS, and
        // TRADE_ST_SG becomes TRADE_ST_SS. Any other status raises 000204 before any field is
        // changed.
        if (Integer.valueOf(TradeStatus.TRADE_THIRD_NG.code()).equals(tradeStatus)) {
            payTradeInfo.setTradeStatus(TradeStatus.TRADE_THIRD_NS.code());
        } else if (Integer.valueOf(TradeStatus.TRADE_ST_SG.code()).equals(tradeStatus)) {
            payTradeInfo.setTradeStatus(TradeStatus.TRADE_ST_SS.code());
        } else {
            logger.error("支付结果通知——待支付的交易信息交易状态异常，交易号为：{}，交易状态为：{}", tradeNumber, tradeStatus);
            //${000204}待支付的交易信息交易状态异常
            throw new ServiceException(ErrorBuilderTool.buildError("000204", AbstractMessage.AlarmLevel.IMPORTANT, "交易号【" + tradeNumber + "】"));
        }
        //设置交易支付状态为成功
        payTradeInfo.setPayStatus(ChargeStatus.SUCCESS.code());
        payTradeInfo.setPayAccountDate(payNotifyResult.getAccountDate());
        String payChannel = payNotifyResult.getPayChannel();
        // Enum.valueOf throws IllegalArgumentException when the notified channel name matches no
        // ThirdPayChannel constant, and NullPointerException when it is absent. Either aborts the
        // callback before anything is persisted.
        payTradeInfo.setLastPayChannel(ThirdPayChannel.valueOf(payChannel).code());
        payTradeInfo.setPayFinallyDate(payNotifyResult.getPayDate());
        payTradeInfo.setPayFinallyTime(payNotifyResult.getPayTime());
        payTradeInfo.setTradeEndDate(payNotifyResult.getPayDate());
        payTradeInfo.setTradeEndTime(payNotifyResult.getPayTime());
        // The version number is incremented on the in-memory object, and updateByTradeNumber then
        // writes it together with the other fields.
        payTradeInfo.setVersionNumber(payTradeInfo.getVersionNumber() + 1);

        payTradeInfoService.updateByTradeNumber(payTradeInfo);
    }

    /**
     * 组装通知的报文
     *
     * @param payTradeInfo
     * @return
     */
    public String assemblyNotifyResult(PayTradeInfo payTradeInfo) throws Exception {

        PayBaseRet notifyBaseRet = new PayBaseRet();
        PayNotifyResult payResult = new PayNotifyResult();

        // Stored codes are mapped back to enum names for the outgoing message. For the pay
        // channel, this reverses the valueOf-then-code conversion done in updatePayResult.
        payResult.setPayType(PayType.codeOf(payTradeInfo.getPayType()).name());
        payResult.setPayChannel(ThirdPayChannel.codeOf(payTradeInfo.getLastPayChannel()).name());
        payResult.setTradeAmount(payTradeInfo.getTradeAmount());
        payResult.setCurrency(Currency.codeOf(payTradeInfo.getCurrency()).name());
        payResult.setTradeNo(payTradeInfo.getTradeNumber());
        payResult.setMchtOdrNo(payTradeInfo.getMercOrderNumber());
        payResult.setAccountDate(payTradeInfo.getPayAccountDate());
        // The status sent to the merchant is the ChargeStatus name of the pay status, not the
        // internal TradeStatus.
        payResult.setTradeStatus(ChargeStatus.codeOf(payTradeInfo.getPayStatus()).name());
        payResult.setPayDate(payTradeInfo.getPayFinallyDate());
        payResult.setPayTime(payTradeInfo.getPayFinallyTime());
        payResult.setAttach(payTradeInfo.getAdditionalData());

        //构建通知报文对象
        notifyBaseRet.setRetCode("000000");
        notifyBaseRet.setRetMsg("成功");
        notifyBaseRet.setMerchantId(payTradeInfo.getMercId());
        // A new 32-character random salt is generated for each message before signing, so two
        // notifications for the same trade carry different content.
        notifyBaseRet.setSalt(RandomUtil.generateString(32));
        notifyBaseRet.setResult(new Gson().toJson(payResult));

        //签名
        Map<String, String> signData = commonService.signData(GsonHelper.convertMapFromBean(notifyBaseRet));

        GsonBuilder gb = new GsonBuilder();
        /* disableHtmlEscaping避免特殊字符被转义 */
        gb.disableHtmlEscaping();
        // The map returned by signData is serialized instead of notifyBaseRet, so the output holds
        // exactly the fields and signature that signData produced.
        return gb.create().toJson(signData);
    }

    /**
     * 支付回调结果异步通知商户
     *
     * @param merchantId
     * @param content
     * @param notifyUrl
     */
    public void notifyPayResult(String merchantId, String content, String notifyUrl) {

        logger.info("异步通知商户信息====商户号:{}====发送内容：{}====通知地址：{}", merchantId, content, notifyUrl);

        // The queued message is a JSON map carrying the notify URL, the signed content, a system
        // flow id, a fixed client_no of "TRADE" and this host's IP address taken from its network
        // card.
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("systemFlowId", SystemUtil.getSystemFlowId());
        mapParam.put("url", notifyUrl);
        mapParam.put("content", content);
        mapParam.put("client_no", "TRADE");
        mapParam.put("client_ip", InetUtils.getLocalIpByNetCard());
        //发送异步通知商户请求
        rabbitGetPayResultFromAPIProducerTemplate.convertAndSend(new Gson().toJson(mapParam));
    }

}

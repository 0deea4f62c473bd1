/*
 * Routes payment requests to one of three facades and carries out refunds against a stored trade.
 * A payment is validated, classified as asynchronous, synchronous or combined, and handed to the
 * matching facade with the current date as its sharding time. A refund looks up the original trade
 * and checks merchant ownership, paid status, the remaining refundable amount and that the
 * merchant refund number is unused. It then refunds the third-party channel first and afterwards
 * the platform balance and coupon parts parsed from a JSON field. Every part writes its own refund
 * record under one generated platform refund number, the trade's running refund totals are saved,
 * and a signed response map is returned.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.id.enums.OrderIdType;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.platform.commons.utils.lang.UUIDUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.idwork.ChannelIdWorker;
import com.pridezo.product.transaction.common.idwork.OrderIdWorker;
import com.pridezo.product.transaction.common.service.BaseRedisService;
import com.pridezo.product.transaction.common.service.CommonService;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.core.callable.ThreadCallableFacade;
import com.pridezo.product.transaction.core.dao.PayTradeDetailInfoDao;
import com.pridezo.product.transaction.core.dao.PayTradeInfoDao;
import com.pridezo.product.transaction.core.dao.RefundInfoDao;
import com.pridezo.product.transaction.core.facade.TradeAsynchroFacade;
import com.pridezo.product.transaction.core.facade.TradeCombinedFacade;
import com.pridezo.product.transaction.core.facade.TradeCommonFacade;
import com.pridezo.product.transaction.core.facade.TradeSynchroFacade;
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.RefundTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.TradeBehavior;
import com.pridezo.product.transaction.core.model.form.ApplyRefundForm;
import com.pridezo.product.transaction.core.model.form.OtherAmt;
import com.pridezo.product.transaction.core.model.form.RefundForm;
import com.pridezo.product.transaction.core.model.form.TradeBehaviorParseRet;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.CheckService;
import com.pridezo.product.transaction.core.service.PayTradeDetailInfoService;
import com.pridezo.product.transaction.core.service.PayTradeInfoService;
import com.pridezo.product.transaction.core.service.RabbitMqProducerService;
import com.pridezo.product.transaction.core.service.RefundTradeInfoService;
import com.pridezo.product.transaction.core.service.ThirdApplyRefundService;
import com.pridezo.product.transaction.core.service.ThirdCloseOrderService;
import com.pridezo.product.transaction.core.service.ThirdGetPayBodyService;
import com.pridezo.product.transaction.core.service.ThirdQueryOrderService;
import com.pridezo.product.transaction.core.service.ThirdUnifiedOrderService;
import com.pridezo.product.transaction.core.service.TradeService;
import com.pridezo.product.transaction.core.service.TransactionHelpService;
import com.pridezo.product.transaction.core.service.VirtualAccountService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 交易服务
 * 
 */
@Service
public class TradeServiceImpl implements TradeService {

	private static final Logger logger = LoggerFactory
			.getLogger(TradeServiceImpl.class);

	@Resource
	private TransactionHelpService transactionHelpService;

	@Resource
	private PayTradeInfoDao payTradeInfoDao;

	/**
	 * Read directly in the channel refund step to total the earlier channel refunds of a trade.
	 */
	@Resource
	private RefundInfoDao refundInfoDao;

	@Resource
	private ThirdCloseOrderService thirdCloseOrderService;

	@Resource
	private VirtualAccountService virtualAccountService;

	@Resource
	private CommonService commonService;

	@Resource
	private CheckService checkService;

	@Resource
	private PayTradeInfoService payTradeInfoService;

	@Resource
	private ChannelIdWorker channelIdWorker;

	@Resource
	private PayTradeDetailInfoService payTradeDetailInfoService;

	@Resource
	private ThirdQueryOrderService thirdQueryOrderService;

	@Resource
	private RabbitMqProducerService rabbitMqProducerService;

	@Resource
	private PayTradeDetailInfoDao payTradeDetailInfoDao;

	@Resource
	private BaseRedisService baseRedisService;

	@Resource
	private ThirdUnifiedOrderService thirdUnifiedOrderService;

	@Resource
	private ThirdGetPayBodyService thirdGetPayBodyService;

	@Resource
	private RefundTradeInfoService refundTradeInfoService;

	@Resource
	private ThirdApplyRefundService thirdApplyRefundService;

	/**
	 * Generates the single platform refund number used by each refund call.
	 */
	@Resource
	private OrderIdWorker orderIdWorker;

	@Resource
	private ThreadCallableFacade threadCallableFacade;

	/**
	 * Validates payment forms and works out their behavior before a facade is chosen.
	 */
	@Resource
	private TradeCommonFacade tradeCommonFacade;

	@Resource
	private TradeAsynchroFacade tradeAsynchroFacade;

	@Resource
	private TradeSynchroFacade tradeSynchroFacade;

	@Resource
	private TradeCombinedFacade tradeCombinedFacade;

	/**
	 * 支付处理,分为异步、同步、组合
	 *
	 * @param appId
	 * @param gtf
	 * @param body
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map<String, String> trade(String appId, TradeForm gtf, String body)
			throws Exception {
		// Captured before validation so the facade stores the new trade under the date the request
		// arrived; refunds instead derive this value from the trade number.
		String shardingTime = DateUtils.getCurrentDate();

		// 支付参数基础数据校验
		tradeCommonFacade.checkTradeForm(gtf);

		// 支付类型判定(异步、同步、组合)
		TradeBehaviorParseRet tradeBehaviorParseRet = tradeCommonFacade
				.tradeBehaviorParse(gtf);
		// The whole parse result goes to the facade, so each facade receives everything
		// tradeBehaviorParse worked out, not only the behavior.
		TradeBehavior tradeBehavior = tradeBehaviorParseRet.getTradeBehavior();
		switch (tradeBehavior) {
		case ASYNCHRO:
			return tradeAsynchroFacade.trade(appId, gtf, tradeBehaviorParseRet,shardingTime);
		case SYNCHRO:
			return tradeSynchroFacade.trade(appId, gtf, tradeBehaviorParseRet,shardingTime);
		case COMBINED:
			return tradeCombinedFacade.trade(appId, gtf, tradeBehaviorParseRet,shardingTime);
		// Reached for any behavior value without a facade case; the request then fails with error
		// 000133 at critical alarm level.
		default:
			logger.error("不支持的支付行为:{}", tradeBehavior);
			throw new ServiceException(ErrorBuilderTool.buildError("000133",
					AbstractMessage.AlarmLevel.CRITICAL));
		}
	}

	/**
	 * 进行退款
	 * 
	 * @param appId
	 * @param rf
	 * @param body
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map<String, String> refund(String appId, RefundForm rf, String body)
			throws Exception {

		// Validation runs before any lookup, so a malformed form fails before storage is read or
		// an id is generated.
		this.checkRefundForm(rf);

		// 1.根据原交易订单号,获取对应交易流水
		String tradeNumber = rf.getTradeNo();

		// The sharding key is recovered from the trade number itself, so the lookup reaches the
		// right shard without the caller supplying a date.
		String shardingTime = ShardTimeUtil.fromTransactionId(tradeNumber);
		// 查询交易流水
		PayTradeInfo pti = payTradeInfoService.getPtiByTradeNumber(tradeNumber,
				shardingTime);
		// Both running totals are read once here; later steps add to these locals and write them
		// back through pti without re-reading the stored values.
		BigDecimal ptiRefundAmount = pti.getRefundAmount();
		BigDecimal ptiRefundFeeAmount = pti.getRefundFeeAmount();

		// Another merchant's trade is answered as if it did not exist.
		if (!Objects.equals(pti.getMercId(), rf.getMercId())) {
			logger.info("交易不属于商户,交易号:{},商户号:{}", tradeNumber, rf.getMercId());
			throw new ServiceException(ErrorBuilderTool.buildError("000600"));
		}
		// Only a trade whose pay status equals SUCCESS can be refunded; every other status is
		// rejected with 000800.
		if (ChargeStatus.SUCCESS.code() != pti.getPayStatus()) {
			logger.info("订单未支付成功,不允许退款,订单信息:{}", pti);
			throw new ServiceException(ErrorBuilderTool.buildError("000800"));
		}

		// The amounts arrive as strings and are parsed here; a refund total of 70.01 on a trade of
		// 100 with 30 already refunded is rejected below, since compareTo returns 1 only when
		// strictly greater, while exactly 70 passes.
		BigDecimal refundTotalAmt = new BigDecimal(rf.getRefundAmt());
		BigDecimal refundChlAmt = new BigDecimal(rf.getChannelAmt());
		BigDecimal refundFeeAmt = new BigDecimal(rf.getFeeAmt());
		// The settlement part is the refund total less the fee, for example 50.00 with a fee of
		// 2.00 gives 48.00, which the channel refund sends as settleAmt.
		BigDecimal refundStmAmt = refundTotalAmt.subtract(refundFeeAmt);

		// 可退款最大金额判断(原交易金额-已退款金额)
		if (refundTotalAmt.compareTo(pti.getTradeAmount().subtract(
				pti.getRefundAmount())) == 1) {
			logger.info("剩余退款金额不足,交易号:{},申请退款总金额为:{}", tradeNumber, refundTotalAmt);
			throw new ServiceException(ErrorBuilderTool.buildError("000801"));
		}
		// 检查商户退款订单号是否使用过
		String mrn = rf.getMercRefundNo();
		// The lookup is by merchant refund number alone, so a number already used on any trade
		// stops the request before an id is generated or money moves.
		List<RefundTradeInfo> rtiList = refundTradeInfoService
				.getRtiByMrn(mrn);
		if (rtiList != null && !rtiList.isEmpty()) {
			logger.info("---商户退款订单号已使用过,无法进行退款---");
			throw new ServiceException(ErrorBuilderTool.buildError("000803"));
		}

		// 退款时单个第三方渠道本身存在差异,但前提都是获取到原交易详情流水

		// 退款应按照 渠道优先退款(第三方渠道、平台余额、平台优惠券)
		PayTradeDetailInfo chlPtdi = null;
		// Each stays null when the trade has no detail row of that channel type; the matching
		// helper then fails only if an amount for that channel is requested.
		PayTradeDetailInfo platBalancePtdi = null;
		PayTradeDetailInfo platCouponPtdi = null;

		// Only the trade number is set, so the detail rows are looked up by that key alone.
		PayTradeDetailInfo ptdiParam = new PayTradeDetailInfo();
		ptdiParam.setTradeNumber(tradeNumber);

		List<PayTradeDetailInfo> ptdiList = payTradeDetailInfoService
				.getByTradeNum(ptdiParam);

		// If a trade has several rows of one channel type, the last row listed is the one kept.
		for (PayTradeDetailInfo ptdi : ptdiList) {
			PayChannel payChl = PayChannel.codeOf(ptdi.getChannelType());
			switch (payChl) {
			case PLAT_BALANCE:
				platBalancePtdi = ptdi;
				break;
			case PLAT_COUPON:
				platCouponPtdi = ptdi;
				break;
			case THIRD:
				chlPtdi = ptdi;
			default:
				break;
			}
		}

		// One platform refund number is shared by every refund record written in this call and is
		// returned to the merchant as refund_no.
		String refundNumber = orderIdWorker.nextId(OrderIdType.REFUND);

		// The third-party channel is refunded first. If it throws, no balance or coupon refund is
		// made and the trade totals are not updated; once it is done, the totals are stored at once,
		// so a failing balance or coupon part below cannot lose it.
		if (refundChlAmt.compareTo(BigDecimal.ZERO) == 1) {
			// 如果有第三方渠道退款，累计退款金额上需要加上第三方退款金额
			ptiRefundAmount = ptiRefundAmount.add(refundChlAmt);
			// The running total passed in already includes this channel amount.
			refundChlAmt(rf, pti, chlPtdi, refundNumber, appId, refundChlAmt,
					refundFeeAmt, refundStmAmt, ptiRefundAmount);
			pti.setRefundAmount(ptiRefundAmount);
			pti.setRefundFeeAmount(ptiRefundFeeAmount.add(refundFeeAmt));
			payTradeInfoService.updateRefundAmtByTradeNumber(pti);
		}

		String refundOtherAmtJson = rf.getOtherAmt();
		if (StringUtils.notBlank(refundOtherAmtJson)) {
			// Only a non-blank otherAmt is parsed; a blank one leaves the balance and coupon parts
			// untouched.
			OtherAmt refundOtherAmtObj = new Gson().fromJson(
					refundOtherAmtJson, OtherAmt.class);

			String balanceAmt = refundOtherAmtObj.getBalanceAmt();
			if (StringUtils.notBlank(balanceAmt)) {
				// The total grows before the helper runs; if the balance checks throw, the
				// addition is lost with the local and nothing more is saved.
				ptiRefundAmount = ptiRefundAmount.add(new BigDecimal(
						balanceAmt));
				refundPlatBlanceAmt(rf, pti, platBalancePtdi, refundNumber,
						appId, balanceAmt, ptiRefundAmount);
			}

			// The coupon part comes from the voucher field and runs after the balance part, so a
			// balance failure also stops the coupon refund.
			String couponAmt = refundOtherAmtObj.getVoucherAmt();
			if (StringUtils.notBlank(couponAmt)) {
				ptiRefundAmount = ptiRefundAmount
						.add(new BigDecimal(couponAmt));
				refundPlatCouponAmt(rf, pti, platCouponPtdi, refundNumber,
						appId, couponAmt, ptiRefundAmount);
			}
		}
		// The local fee total was not changed in the channel step, so this gives the same sum
		// stored there: with 1.00 already refunded and a fee of 2.00 both writes store 3.00,
		// counting the fee once.
		ptiRefundFeeAmount = ptiRefundFeeAmount.add(refundFeeAmt);
		// The final total holds every part: a trade with 10 already refunded, a channel refund of
		// 20 and a balance refund of 5 stores 35.
		pti.setRefundAmount(ptiRefundAmount);
		pti.setRefundFeeAmount(ptiRefundFeeAmount);
		// 更新交易流水累计退款金额
		payTradeInfoService.updateRefundAmtByTradeNumber(pti);
		// The merchant's own refund number is echoed beside the platform number so the caller can
		// match the two.
		return refundInstallResult(rf.getMercId(), rf.getMercRefundNo(),
				refundNumber);
	}

	/**
	 * 组装退款接口返回报文
	 * 
	 * @param mercId
	 * @param mercRefundNo
	 * @param refundNumber
	 * @return
	 * @throws Exception
	 */
	private Map<String, String> refundInstallResult(String mercId,
			String mercRefundNo, String refundNumber) throws Exception {
		logger.info("---组装退款接口响应报文---开始---");
		Map<String, String> refundRetMap = new HashMap<String, String>();
		refundRetMap.put("ret_code", "000000");
		refundRetMap.put("ret_msg", "成功");
		refundRetMap.put("merc_id", mercId);
		// A fresh random salt on each response makes the signed content differ even for identical
		// refund numbers.
		refundRetMap.put("salt", UUIDUtils.randomUUID().toString());
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("merc_refund_no", mercRefundNo); // 商户退款订单号
		resultMap.put("refund_no", refundNumber); // 平台退款订单号
		// HTML escaping is off so characters such as < or = in the refund numbers stay literal
		// inside the nested result JSON.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String resultJson = gson.toJson(resultMap);
		refundRetMap.put("result", resultJson);
		// Signing comes last, so a field put into refundRetMap after this call would not be in the
		// map handed to signData.
		Map<String, String> refundRetMapWithSign = commonService
				.signData(refundRetMap);
		logger.info("---组装退款接口响应报文---结束---报文:{}---", refundRetMapWithSign);
		return refundRetMapWithSign;
	}

	/**
	 * 基础校验(退款)
	 * 
	 * @param rf
	 * @throws Exception
	 */
	private void checkRefundForm(RefundForm rf) throws Exception {
		// 基础信息校验
		checkService.checkParamBaseOnAnnotation(rf);
		// 金额参数校验
		checkService.checkAmount(rf.getFeeAmt(), rf.getRefundAmt(),
				rf.getChannelAmt());
		// 其他金额参数校验
		checkService.checkOtherAmt(rf.getOtherAmt());
	}

	/**
	 * 渠道退款
	 * 
	 * @param rf
	 * @param pti
	 * @param chlPtdi
	 * @param refundNumber
	 * @param appId
	 * @throws Exception
	 */
	private void refundChlAmt(RefundForm rf, PayTradeInfo pti,
			PayTradeDetailInfo chlPtdi, String refundNumber, String appId,
			BigDecimal refundChlAmt, BigDecimal refundFeeAmt,
			BigDecimal refundStmAmt, BigDecimal ptiRefundAmount)
			throws Exception {

		String tradeNumber = rf.getTradeNo();
		// Without a THIRD detail row there is no channel number to refund against, so the request
		// fails at critical level before any record is written.
		if (chlPtdi == null) {
			logger.error("根据原交易号:{},未查找到对应渠道交易详情", tradeNumber);
			throw new ServiceException(ErrorBuilderTool.buildError("000804",
					AbstractMessage.AlarmLevel.CRITICAL));
		}
		// 校验渠道退款金额是否超过渠道实际交易金额减去已退的渠道金额(退款失败的不计)
		BigDecimal refundedChlAmt = BigDecimal.ZERO;
		RefundTradeInfo refundedParam = new RefundTradeInfo();
		refundedParam.setTradeNumber(tradeNumber);
		// Earlier refunds are read before this refund's record is added, so the current amount is
		// not counted against itself.
		for (RefundTradeInfo refunded : refundInfoDao.querySimple(refundedParam)) {
			// Refunds still in progress count against the channel amount and only failed ones are
			// left out: with a channel amount of 80, a successful 30 and a failed 20, 50 remains,
			// so 50 passes and 50.01 fails.
			if (refunded.getChannelAmount() != null && ChargeStatus.REFUNDFAIL.code() != refunded.getRefundStatus()) {
				refundedChlAmt = refundedChlAmt.add(refunded.getChannelAmount());
			}
		}
		if (refundChlAmt.compareTo(pti.getChannelAmount().subtract(refundedChlAmt)) == 1) {
			// Reached when the channel refund exceeds what is left of the channel amount of the
			// original trade.
			logger.info("渠道退款金额不足,交易号:{},申请渠道退款金额为:{}", tradeNumber, refundChlAmt);
			throw new ServiceException(ErrorBuilderTool.buildError("000802"));
		}

		// The record is stored as REFUNDING before the channel call; if applyRefund throws, the
		// success update is not reached and the record stays REFUNDING, still counting in the
		// check above for later requests.
		RefundTradeInfo rti = refundTradeInfoService.addRti(rf, pti,
				ChargeStatus.REFUNDING, refundNumber, appId, refundChlAmt,
				BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		// The channel refund targets the number the channel returned for the original payment, not
		// the platform trade number.
		String tradeNo = chlPtdi.getReturnChannelNumber();
		ApplyRefundForm arf = new ApplyRefundForm();
		arf.setChannelAmt(refundChlAmt.toString());
		// Currency is fixed to CNY for every channel refund.
		arf.setCurrency("CNY");
		arf.setFeeAmt(refundFeeAmt.toString());
		arf.setMercId(pti.getMercId());
		// The channel receives the platform refund number as its merchant refund number, not the
		// merchant's own mercRefundNo.
		arf.setMercRefundNo(refundNumber);
		arf.setNotifyUrl(rf.getNotifyUrl());
		arf.setReceiverNo(rf.getReceiverNo());
		arf.setSettleAmt(refundStmAmt.toString());
		// 向第三方渠道,提交退款,结果返回为准
		thirdApplyRefundService.applyRefund(arf, tradeNo);
		// 请求成功,则将退款流水状态改变,改为退款成功
		refundTradeInfoService.updateRefundStsSuccessByRefundNumber(rti
				.getRefundNumber());
	}

	/**
	 * 平台余额退款
	 * 
	 * @param rf
	 * @param pti
	 * @param platBalancePtdi
	 * @param refundNumber
	 * @param appId
	 * @param balanceAmt
	 * @throws Exception
	 */
	private void refundPlatBlanceAmt(RefundForm rf, PayTradeInfo pti,
			PayTradeDetailInfo platBalancePtdi, String refundNumber,
			String appId, String balanceAmt, BigDecimal ptiRefundAmount)
					throws Exception {

		// Unlike the channel part, the balance record is written directly as REFUNDSUCCESS, and
		// the balance is returned through an MQ message keyed by the detail row's send channel
		// number.
		String tradeNumber = rf.getTradeNo();
		if (platBalancePtdi == null) {
			logger.error("根据原交易号:{},未查找到对应平台余额交易详情", tradeNumber);
			throw new ServiceException(ErrorBuilderTool.buildError("000807",
					AbstractMessage.AlarmLevel.CRITICAL));
		}
		// The request is compared with the balance amount recorded on the trade, failing only when
		// strictly greater: against a balance of 20, a request of 20 passes and 20.01 fails.
		if (new BigDecimal(balanceAmt).compareTo(pti.getBalanceAmount()) == 1) {
			logger.info("平台余额退款金额不足,交易号:{},申请平台余额退款金额为:{}", tradeNumber,
					balanceAmt);
			throw new ServiceException(ErrorBuilderTool.buildError("000808"));
		}

		// 创建退款流水
		refundTradeInfoService.addRti(rf, pti, ChargeStatus.REFUNDSUCCESS,
				refundNumber, appId, BigDecimal.ZERO, new BigDecimal(
						balanceAmt), BigDecimal.ZERO, BigDecimal.ZERO);

		// 发送平台余额退款mq消息
		rabbitMqProducerService.balanceRefund(platBalancePtdi
				.getSendChannelNumber());
	}

	/**
	 * 优惠券退款
	 * 
	 * @param rf
	 * @param pti
	 * @param platCouponPtdi
	 * @param refundNumber
	 * @param appId
	 * @param couponAmt
	 * @throws Exception
	 */
	private void refundPlatCouponAmt(RefundForm rf, PayTradeInfo pti,
			PayTradeDetailInfo platCouponPtdi, String refundNumber,
			String appId, String couponAmt, BigDecimal ptiRefundAmount)
					throws Exception {

		// Mirrors the balance part: the record is written directly as REFUNDSUCCESS and the coupon
		// is returned through an MQ message keyed by the detail row's send channel number.
		String tradeNumber = rf.getTradeNo();
		if (platCouponPtdi == null) {
			logger.error("根据原交易号:{},未查找到对应平台优惠券交易详情", tradeNumber);
			throw new ServiceException(ErrorBuilderTool.buildError("000809",
					AbstractMessage.AlarmLevel.CRITICAL));
		}
		// The voucher amount recorded on the trade is the upper bound, equality allowed: 15
		// against a voucher amount of 15 passes.
		if (new BigDecimal(couponAmt).compareTo(pti.getVoucherAmount()) == 1) {
			logger.info("平台优惠券退款金额不足,交易号:{},申请平台优惠券退款金额为:{}", tradeNumber,
					couponAmt);
			throw new ServiceException(ErrorBuilderTool.buildError("000810"));
		}

		// 创建退款流水
		refundTradeInfoService.addRti(rf, pti, ChargeStatus.REFUNDSUCCESS,
				refundNumber, appId, BigDecimal.ZERO,
				BigDecimal.ZERO, new BigDecimal(couponAmt),
				BigDecimal.ZERO);

		// 发送优惠券退款 mq消息
		rabbitMqProducerService.couponRefund(platCouponPtdi
				.getSendChannelNumber());
	}
}

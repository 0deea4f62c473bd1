/*
 * Reads and writes payment trade records held in time-sharded storage through PayTradeInfoDao, and
 * creates new trades with numbers from TransactionIdWorker. Lookups build a PayTradeInfo as the
 * query example, set the delete flag to available and a formatted sharding time, and accept
 * exactly one row. A merchant-order lookup that finds nothing retries once in the previous hour's
 * shard. Every update and insert expects exactly one affected row and raises a ServiceException
 * otherwise; most updates then advance the caller's in-memory version number.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.idwork.TransactionIdWorker;
import com.pridezo.product.transaction.common.util.DateUtil;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.core.dao.PayTradeInfoDao;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.TimingCloseTradeParam;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.ClientType;
import com.pridezo.product.transaction.core.model.enumeration.Currency;
import com.pridezo.product.transaction.core.model.enumeration.DelFlag;
import com.pridezo.product.transaction.core.model.enumeration.PayType;
import com.pridezo.product.transaction.core.model.enumeration.TradeMode;
import com.pridezo.product.transaction.core.model.enumeration.TradeStatus;
import com.pridezo.product.transaction.core.model.form.TradeBehaviorParseRet;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.PayTradeInfoService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 支付交易信息表 服务实现类
 * </p>
 *
 */
@Service("payTradeInfoServiceImpl")
public class PayTradeInfoServiceImpl implements PayTradeInfoService {

	private static final Logger logger = LoggerFactory.getLogger(PayTradeInfoServiceImpl.class);
	
	@Resource
	private PayTradeInfoDao payTradeInfoDao;
	
	@Resource
	private TransactionIdWorker transactionIdWorker;
	
	/**
	 * Returns the single available record for the merchant order number in the given shard. An
	 * empty result falls through to the previous-hour shard, more than one match raises error
	 * 000100 with a critical alarm, and a null list from the DAO gives null.
	 */
	@Override
	public PayTradeInfo getPayTradeInfoByMercOrderNumber(String mercOrderNumber, String shardingTime) throws Exception {
		PayTradeInfo payTradeInfoQueryParam = new PayTradeInfo();
		payTradeInfoQueryParam.setMercOrderNumber(mercOrderNumber);
		payTradeInfoQueryParam.setDelFlag(DelFlag.AVAILABLE.code());
		payTradeInfoQueryParam.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));
		List<PayTradeInfo> payTradeInfoList = payTradeInfoDao.getPayTradeInfoByMercOrderNumber(payTradeInfoQueryParam);
		if (payTradeInfoList != null) {
			if (payTradeInfoList.size() == 1) {
				return payTradeInfoList.get(0);
			} else if (payTradeInfoList.size() == 0) {
				// The shard passed on is already formatted, because the helper compares it as a
				// string with the previous hour's date.
				return getPayTradeInfoBeforeOneHour(mercOrderNumber, ShardTimeUtil.formatShardingTime(shardingTime));
			} else {
				logger.error("---根据业务订单号:{}---查询交易记录失败---查询结果---{}---", mercOrderNumber, payTradeInfoList);
				throw new ServiceException(ErrorBuilderTool.buildError("000100", AbstractMessage.AlarmLevel.CRITICAL));
			}
		}
		return null;
	}

	/**
	 * The shard is derived from the trade number itself, so any sharding time already on condition
	 * is replaced. Zero or several updated rows raise error 000124.
	 */
	@Override
	public void updateByTradeNumber(PayTradeInfo condition) throws Exception {
		condition.setShardingTime(ShardTimeUtil.fromTransactionId(condition.getTradeNumber()));
		int count = payTradeInfoDao.updateByTradeNumber(condition);
		if (count != 1) {
			logger.error("---更新交易失败---,即将要更新的记录为{}---", condition);
			throw new ServiceException(ErrorBuilderTool.buildError("000124", AbstractMessage.AlarmLevel.CRITICAL));
		}
	}

	/**
	 * When exactly one row is updated, the caller's object has its version advanced by one, with
	 * null counted as 0 (for example, 3 becomes 4 and null becomes 1). updatePtiTradeSts and
	 * updatePtiPayChlAndTradeSts follow the same pattern and raise the same error 000124.
	 */
	@Override
	public void updatePtiPayAndTradeSts(PayTradeInfo payTradeInfo) throws Exception {
		int count = payTradeInfoDao.updatePtiPayAndTradeSts(payTradeInfo);
		if (count == 1) {
			Integer currentVer = payTradeInfo.getVersionNumber();
			payTradeInfo.setVersionNumber(null == currentVer ? 1: currentVer + 1);
		} else {
			logger.error("---更新交易失败---,即将要更新的记录为{}---", payTradeInfo);
			throw new ServiceException(ErrorBuilderTool.buildError("000124", AbstractMessage.AlarmLevel.CRITICAL));
		}
	}

	@Override
	public void updatePtiTradeSts(PayTradeInfo payTradeInfo) throws Exception {
		int count = payTradeInfoDao.updatePtiTradeSts(payTradeInfo);
		if (count == 1) {
			Integer currentVer = payTradeInfo.getVersionNumber();
			payTradeInfo.setVersionNumber(null == currentVer ? 1: currentVer + 1);
		} else {
			logger.error("---更新交易失败---,即将要更新的记录为{}---", payTradeInfo);
			throw new ServiceException(ErrorBuilderTool.buildError("000124", AbstractMessage.AlarmLevel.CRITICAL));
		}
	}

	@Override
	public void updatePtiPayChlAndTradeSts(PayTradeInfo payTradeInfo) throws Exception {
		int count = payTradeInfoDao.updatePtiPayChlAndTradeSts(payTradeInfo);
		if (count == 1) {
			Integer currentVer = payTradeInfo.getVersionNumber();
			payTradeInfo.setVersionNumber(null == currentVer ? 1: currentVer + 1);
		} else {
			logger.error("---更新交易失败---,即将要更新的记录为{}---", payTradeInfo);
			throw new ServiceException(ErrorBuilderTool.buildError("000124", AbstractMessage.AlarmLevel.CRITICAL));
		}
		
	}
	
	/**
	 * Any result other than exactly one record, including a null or empty list, raises error
	 * 000600.
	 */
	@Override
	public PayTradeInfo getPtiByTradeNumber(String tradeNumber, String shardingTime) throws Exception {
		PayTradeInfo param = new PayTradeInfo();
		param.setTradeNumber(tradeNumber);
		param.setShardingTime(ShardTimeUtil.fromTransactionId(tradeNumber));
		param.setDelFlag(DelFlag.AVAILABLE.code());
		// The query uses the formatted shardingTime argument, because it is set after the value
		// derived from the trade number.
		param.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));
		List<PayTradeInfo> ptiList = payTradeInfoDao.getPtiByTradeNumber(param);
		if (ptiList != null && ptiList.size() == 1) {
			return ptiList.get(0);
		} else {
			logger.error("---根据交易号查询交易记录失败,tradeNumber:{}", tradeNumber);
			throw new ServiceException(ErrorBuilderTool.buildError("000600", AbstractMessage.AlarmLevel.CRITICAL));
		}
	}

	/**
	 * A failed update raises error 000811 without an alarm level. On success the version is
	 * advanced as in the status updates.
	 */
	@Override
	public void updateRefundAmtByTradeNumber(PayTradeInfo payTradeInfo) throws Exception {
		int count = payTradeInfoDao.updateRefundAmtByTradeNumber(payTradeInfo);
		if (count != 1) {
			logger.error("根据交易号:{},更新交易的退款金额失败", payTradeInfo.getTradeNumber());
			throw new ServiceException(ErrorBuilderTool.buildError("000811"));
		}
		Integer currentVer = payTradeInfo.getVersionNumber();
		payTradeInfo.setVersionNumber(null == currentVer? 1: currentVer + 1);
		
	}
	
	/**
	 * Builds a new trade in paying state with waiting-for-payment status. It fills the trade from
	 * the parsed behaviour result and the request form, inserts it into the given shard, and
	 * returns the same object, starting at version 0.
	 */
	@Override
	public PayTradeInfo addPayTradeInfo(TradeBehaviorParseRet tradeBehaviorParseRet, TradeForm tradeForm, String appId, String shardingTime)
			throws Exception {
		// The trade number is generated for the same sharding time that the row is stored under.
		final String tradeNumber = transactionIdWorker.nextId(shardingTime);
		PayTradeInfo payTradeInfo = new PayTradeInfo();
		// The last pay channel is recorded only when it is positive; zero or below leaves it
		// unset.
		if (tradeBehaviorParseRet.getLastPayChl() > 0) {
			payTradeInfo.setLastPayChannel(tradeBehaviorParseRet.getLastPayChl());
		}
		payTradeInfo.setBalanceAmount(tradeBehaviorParseRet.getOtherBalanceAmt());
		payTradeInfo.setVoucherAmount(tradeBehaviorParseRet.getOtherCouponAmt());
		payTradeInfo.setActivityAmount(tradeBehaviorParseRet.getOtherActivityAmt());
		payTradeInfo.setPayChannel(tradeBehaviorParseRet.getPtiPayChl());
		payTradeInfo.setAmountSign(tradeBehaviorParseRet.getOtherAmtSign());
		payTradeInfo.setTradeNumber(tradeNumber);
		payTradeInfo.setTradeCreatedate(DateUtils.getCurrentDate());
		payTradeInfo.setTradeCreatetime(DateUtils.getCurrentTime());
		String timeExpire = tradeForm.getTimeExpire();
		// A non-blank expiry value is split at position 8. The first eight characters become the
		// invalid date and the rest the invalid time, so a 14-character value gives an 8-character
		// date and a 6-character time. A value shorter than 8 characters makes substring throw.
		if (StringUtils.notBlank(timeExpire)) {
			payTradeInfo.setTradeInvalidDate(timeExpire.substring(0, 8));
			payTradeInfo.setTradeInvalidTime(timeExpire.substring(8));
		} else {
			// 默认一个小时后过期
			String beforeNHourToNowDate = DateUtil.beforeNHourToNowDate(-1);
			// The default expiry string is split the same way as the form value.
			payTradeInfo.setTradeInvalidDate(beforeNHourToNowDate.substring(0, 8));
			payTradeInfo.setTradeInvalidTime(beforeNHourToNowDate.substring(8));
		}
		payTradeInfo.setTradeDesc(tradeForm.getTradeDesc());
		// Channel and fee amounts fall back to zero when absent; order and trade amounts are
		// parsed as given.
		payTradeInfo.setOrderAmount(new BigDecimal(tradeForm.getOrderAmt()));
		payTradeInfo.setTradeAmount(new BigDecimal(tradeForm.getTradeAmt()));
		payTradeInfo.setChannelAmount(null == tradeForm.getChannelAmt() ? BigDecimal.ZERO : new BigDecimal(tradeForm.getChannelAmt()));
		payTradeInfo.setCurrency(Currency.CNY.code());
		payTradeInfo.setBusinessCode(tradeForm.getBusinessCode());
		payTradeInfo.setTradeStatus(TradeStatus.TRADE_PAYING.code());
		// Trade mode is resolved through TradeMode.valueOf, while pay type and client type go
		// through codeOf. Each stores the matched constant's code.
		payTradeInfo.setTradeMode(Integer.valueOf(TradeMode.valueOf(tradeForm.getTradeMode()).code()));
		payTradeInfo.setMercId(tradeForm.getMercId());
		payTradeInfo.setAppId(appId);
		payTradeInfo.setClientNotifyUrl(tradeForm.getClientNotifyUrl());
		payTradeInfo.setServerNotifyUrl(tradeForm.getServerNotifyUrl());
		payTradeInfo.setPayType(PayType.codeOf(Integer.valueOf(tradeForm.getPayType())).code());
		payTradeInfo.setSourceType(Integer.valueOf(ClientType.codeOf(tradeForm.getClientType()).code()));
		payTradeInfo.setReceivingSide(tradeForm.getReceiveNo());
		payTradeInfo.setMercOrderNumber(tradeForm.getMercOrderNo());
		payTradeInfo.setPayerNumber(tradeForm.getPayerNo());
		payTradeInfo.setPayCreateDate(DateUtils.getCurrentDate());
		payTradeInfo.setPayCreateTime(DateUtils.getCurrentTime());
		payTradeInfo.setPayStatus(ChargeStatus.WAITPAY.code());
		payTradeInfo.setFeeAmount(null == tradeForm.getFeeAmt() ? BigDecimal.ZERO : new BigDecimal(tradeForm.getFeeAmt()));
		payTradeInfo.setAdditionalData(tradeForm.getAttachAmt());
		// New rows start at version 0, which the update methods advance by one after each
		// successful write.
		payTradeInfo.setVersionNumber(0);
		payTradeInfo.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));
		int count = payTradeInfoDao.addPayTradeInfo(payTradeInfo);
		// Any insert count other than one raises error 000100 with a critical alarm.
		if (count != 1) {
			logger.error("---向表t_pay_trade_info中插入失败,插入数据:{},插入返回值:{}---", payTradeInfo, count);
			throw new ServiceException(ErrorBuilderTool.buildError("000100", AbstractMessage.AlarmLevel.CRITICAL));
		}
		return payTradeInfo;
	}

	/**
	 * 根据商户订单号查询上一个小时分片中的交易记录
	 */
	private PayTradeInfo getPayTradeInfoBeforeOneHour(String mercOrderNumber, String shardingTime) throws Exception {
		/**
		 * 查询上一个小时内入库的数据
		 */
		final String beforeNHourDate = beforeNHourDate(1);
		// If the given shard already equals the previous hour's date string, there is no other
		// shard to try. No second query runs and null is returned.
		if (shardingTime.equals(beforeNHourDate) ) {
			return null;
		}
		PayTradeInfo payTradeInfoQueryParam = new PayTradeInfo();
		payTradeInfoQueryParam.setMercOrderNumber(mercOrderNumber);
		payTradeInfoQueryParam.setDelFlag(DelFlag.AVAILABLE.code());
		// The retry queries the shard named by the date one hour ago. It has the same outcomes as
		// the main lookup: one match is returned, none gives null, and several raise error 000100.
		payTradeInfoQueryParam.setShardingTime(beforeNHourDate);
		List<PayTradeInfo> payTradeInfoListBeforeOneHourDateList = payTradeInfoDao.getPayTradeInfoByMercOrderNumber(payTradeInfoQueryParam);
		if (payTradeInfoListBeforeOneHourDateList != null) {
			if (payTradeInfoListBeforeOneHourDateList.size() == 1) {
				return payTradeInfoListBeforeOneHourDateList.get(0);
			} else if (payTradeInfoListBeforeOneHourDateList.size() == 0) {
				return null;
			} else {
				logger.error("---根据业务订单号:{}---查询交易记录失败---查询结果---{}---", mercOrderNumber, payTradeInfoListBeforeOneHourDateList);
				throw new ServiceException(ErrorBuilderTool.buildError("000100", AbstractMessage.AlarmLevel.CRITICAL));
			}
		}
		return null;
	}
	
	
	/**
	 * 取得当前时间N小时前的日期(yyyy-MM-dd)
	 * @param hours 小时
	 */
	private String beforeNHourDate(int hours)  {
		// Calendar is lenient by default, so a negative hour rolls back into the previous day. At
		// 00:20 with hours 1, the hour becomes -1, which is 23:20 of the day before, and the
		// returned date is that earlier day. At 10:20 the date stays the same.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - hours);
		// Only the date part is formatted, so the hour shift changes the result only when it
		// crosses midnight.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		final String beforeNHourDate = df.format(calendar.getTime());
		logger.info("beforeNHourDate={}", beforeNHourDate);
		return beforeNHourDate;
	}

	/**
	 * Passes the example object straight to the DAO and returns its list without any count check.
	 */
	@Override
    public List<PayTradeInfo> getPayTradeInfoByTradeNumber(PayTradeInfo payTradeInfo) {
		return payTradeInfoDao.getPayTradeInfoByTradeNumber(payTradeInfo);
    }

	/**
	 * Returns the DAO's list of trades matching the timed-close parameters, with no count check.
	 */
	@Override
	public List<PayTradeInfo> queryTradeByInvalidTimeAndStatus(TimingCloseTradeParam timingCloseTradeParam) {
		return payTradeInfoDao.queryTradeByInvalidTimeAndStatus(timingCloseTradeParam);
	}
}

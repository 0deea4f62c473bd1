/*
 * Wraps the detail-info DAO. Several lookups and deletes fill in the sharding time before calling
 * it, taken either from the trade number or from a string passed through
 * ShardTimeUtil.formatShardingTime. Writes that must touch exactly one row throw ServiceException
 * with an error code when the DAO reports any other count. Batch add and batch delete loop over
 * the single-row methods and stop at the first exception.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.alarm.AbstractMessage;
import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.util.ShardTimeUtil;
import com.pridezo.product.transaction.core.dao.PayTradeDetailInfoDao;
import com.pridezo.product.transaction.core.model.dto.PayTradeDetailInfo;
import com.pridezo.product.transaction.core.model.enumeration.DelFlag;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.Status;
import com.pridezo.product.transaction.core.service.PayTradeDetailInfoService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 支付交易详细信息service接口实现
 */
@Service("payTradeDetailInfoService")
public class PayTradeDetailInfoServiceImpl implements PayTradeDetailInfoService {

	private static final Logger logger = LoggerFactory.getLogger(PayTradeDetailInfoServiceImpl.class);

	@Resource
	private PayTradeDetailInfoDao payTradeDetailInfoDao;

	@Override
	public void addPayTradeDetailInfo(PayTradeDetailInfo payTradeDetailInfo) throws Exception {
		// Exactly one inserted row is required; any other count throws 000100.
		int count = payTradeDetailInfoDao.addPayTradeDetailInfo(payTradeDetailInfo);
		if(count != 1){
			logger.error("---向表t_pay_trade_detail_info中插入失败,插入数据:"
					+ "{},插入返回值:{}---",payTradeDetailInfo,count);
			throw new ServiceException(ErrorBuilderTool.buildError("000100"));
		}
	}

	@Override
	public List<PayTradeDetailInfo> getByTradeNum(PayTradeDetailInfo queryParam) throws Exception {
		// A missing delete flag defaults to not-deleted, so callers get live rows unless they set
		// the flag themselves.
		if(queryParam != null && queryParam.getDelFlag() == null){
			queryParam.setDelFlag(Status.FALSE.code());
		}

		//从交易号中截取分表时间
		queryParam.setShardingTime(ShardTimeUtil.fromTransactionId(queryParam.getTradeNumber()));

		List<PayTradeDetailInfo> payTradeDetailInfos =
				payTradeDetailInfoDao.getPayTradeDetailInfoByTradeNumber(queryParam);

		return payTradeDetailInfos;
	}

	@Override
	public PayTradeDetailInfo getThirdPtdiByTradeNum(String tradeNumber, String shardingTime) throws Exception {
		// The sharding time comes from the caller's string, not from the trade number. Exactly one
		// available THIRD-channel row must match; zero or several rows both throw 000123.
		PayTradeDetailInfo ptdiQryParam = new PayTradeDetailInfo();
		ptdiQryParam.setTradeNumber(tradeNumber);
		ptdiQryParam.setChannelType(PayChannel.THIRD.code());
		ptdiQryParam.setDelFlag(DelFlag.AVAILABLE.code());
		ptdiQryParam.setShardingTime(ShardTimeUtil.formatShardingTime(shardingTime));
		List<PayTradeDetailInfo> ptdiList = payTradeDetailInfoDao.getPayTradeDetailInfoByTradeNumber(ptdiQryParam);
		if(ptdiList != null && ptdiList.size() == 1){
			return ptdiList.get(0);
		}
		logger.error("---根据条件:{},查询交易详情失败,查询结果为:{}---",ptdiQryParam,ptdiList);
		throw new ServiceException(
				ErrorBuilderTool.buildError("000123", AbstractMessage.AlarmLevel.CRITICAL));

	}

	@Override
	public void deletePtdiByScn(String sendChannelNumber) throws Exception {
		PayTradeDetailInfo ptdiParam = new PayTradeDetailInfo();
		ptdiParam.setSendChannelNumber(sendChannelNumber);
		// The shard time is taken from the first 8 characters of the send channel number, so a
		// shorter value throws StringIndexOutOfBoundsException. Exactly one deleted row is
		// required, otherwise 000124 is thrown.
		ptdiParam.setShardingTime(ShardTimeUtil.formatShardingTime(sendChannelNumber.substring(0, 8)));
		int count = payTradeDetailInfoDao.deletePtdiByScn(ptdiParam);
		if(count != 1){
			logger.error("---更新交易记录失败---");
			throw new ServiceException(
					ErrorBuilderTool.buildError("000124", AbstractMessage.AlarmLevel.CRITICAL));
		}
	}

	@Override
	public void batchAddPtdi(List<PayTradeDetailInfo> ptdiList,String tradeNumber) throws Exception {
		if(ptdiList != null && ptdiList.size() > 0){
			for(PayTradeDetailInfo ptdi : ptdiList){
				// Rows are modified in place: each gets the given trade number and version 0,
				// overwriting whatever it held, before the insert.
				ptdi.setTradeNumber(tradeNumber);
				ptdi.setVersionNumber(0);
				addPayTradeDetailInfo(ptdi);
			}
		}

	}

	@Override
	public void batchDeletePtdi(List<String> deletePtdiList)
			throws Exception {
		// Deletes run one by one. The first delete that does not hit exactly one row throws, and
		// the entries after it are not processed.
		for(String sendChannelNumber : deletePtdiList){
			deletePtdiByScn(sendChannelNumber);
		}
	}

	@Override
	public List<PayTradeDetailInfo> getSyschroPtdiByTradeNum(String tradeNumber) {
		// Unlike the other detail lookups, no sharding time is set on this query.
		PayTradeDetailInfo ptdi = new PayTradeDetailInfo();
		ptdi.setTradeNumber(tradeNumber);
		ptdi.setChannelType(PayChannel.THIRD.code());
		ptdi.setDelFlag(DelFlag.AVAILABLE.code());
		List<PayTradeDetailInfo> syschroPtdi = payTradeDetailInfoDao.getSyschroPtdiByTradeNum(ptdi);

		return syschroPtdi;
	}

	@Override
	public void updateTradeNoByScn(PayTradeDetailInfo payTradeDetailInfo) throws Exception {
		int count = payTradeDetailInfoDao.updateTradeNoByScn(payTradeDetailInfo);
		// Exactly one updated row is required; any other count throws 000129.
		if(count != 1){
			logger.error("---更新交易号失败---payTradeDetailInfo为:{}",payTradeDetailInfo);
			throw new ServiceException(
					ErrorBuilderTool.buildError("000129"));
		}
	}

	@Override
	public int updateByTradeNumber(String tradeNumber) {
		// A null trade number returns 0 without calling the DAO.
		if(tradeNumber == null){
			return 0;
		}

		return payTradeDetailInfoDao.updateByTradeNumber(tradeNumber);
	}

	@Override
	public int delByTradeNum(PayTradeDetailInfo condition) throws Exception {
		// A null condition returns 0. Otherwise any sharding time already on the condition is
		// overwritten with one derived from its trade number.
		if(condition == null){
			return 0;
		}

		condition.setShardingTime(ShardTimeUtil.fromTransactionId(condition.getTradeNumber()));

		return payTradeDetailInfoDao.delByTradeNum(condition);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<PayTradeDetailInfo> getPayTradeDetailInfoByTradeNumber(
			PayTradeDetailInfo payTradeDetailInfo
	){
		// A plain pass-through: no sharding time or delete flag is filled in, so the caller must
		// supply them.
		return payTradeDetailInfoDao.getPayTradeDetailInfoByTradeNumber(payTradeDetailInfo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<PayTradeDetailInfo> getPayTradeDetailInfoBySendChannelNumber(
			PayTradeDetailInfo payTradeDetailInfo
	){
		// Also a pass-through; the caller sets every query field, sharding time included.
		return payTradeDetailInfoDao.getPayTradeDetailInfoBySendChannelNumber(payTradeDetailInfo);
	}

}

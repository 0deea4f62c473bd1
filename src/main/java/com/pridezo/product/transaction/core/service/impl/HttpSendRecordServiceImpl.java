package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.utils.web.HttpUtils;
import com.pridezo.product.transaction.common.ScriptManager;
import com.pridezo.product.transaction.core.dao.HttpSendRecordDao;
import com.pridezo.product.transaction.core.model.dto.HttpSendRecord;
import com.pridezo.product.transaction.core.model.enumeration.Status;
import com.pridezo.product.transaction.core.service.HttpSendRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("httpSendRecordService")
public class HttpSendRecordServiceImpl implements HttpSendRecordService {
	
	private static final Logger logger = LoggerFactory.getLogger(HttpSendRecordServiceImpl.class);
	
	@Resource
	HttpSendRecordDao httpSendRecordDao;

	/**
	 * Resends every due record that has not succeeded and records the outcome of each attempt.
	 */
	@Override
	public void retrySendHttp() throws Exception {
		long currentTime = System.currentTimeMillis(); 
//		获取当前的时间，判断下次执行时间小于等于当前时间，则入队
		HttpSendRecord bean = new HttpSendRecord();
		bean.setNextNotifyTime(currentTime);//下次执行时间
		bean.setSendResult(Status.FALSE.code());//发送状态 0 未发送 1 发送成功
		logger.info("查询http发送记录");
		List<HttpSendRecord> httpSendRecords = queryHttpSendRecord(bean);
		logger.info("查询http发送记录结果为：{}",httpSendRecords);
		if(httpSendRecords !=null && httpSendRecords.size() >0){
			for(int i=0;i<httpSendRecords.size();i++){
				HttpSendRecord httpSendRecord = httpSendRecords.get(i);
				String url = httpSendRecord.getHttpUrl();
				String content = httpSendRecord.getHttpContent();
				logger.info("重新发送的url为：{}，重新发送的content为：{}",url,content);
				String ret = null;
				try {
					// A null URL throws inside the try and is handled as a failed send.
					if(url.startsWith("http://")){
						// Both branches use a 10000 ms timeout; only the plain HTTP call sets the
						// charset and the JSON content type.
						ret = HttpUtils.sendHttpPost(url, content, 10000, "UTF-8", "application/json");
						logger.info("返回结果为：{}",ret);
					}else if (url.startsWith("https://")) {
						ret = HttpUtils.sendHttpsPost(url, content, true, 10000);
						logger.info("返回结果为：{}",ret);
					}else{
						// A record with an unsupported URL is left as it is; the others are still sent.
						logger.error("{}url地址不合法",url);
						continue;
					}
				} catch (Exception e) {
					logger.info("发送http出现异常为：{}",e);
					// The empty string ensures an exception counts as a failed attempt.
					ret = "";
				}
//				判断返回结果是否为 "SUCCESS"
				if(ret != null && "SUCCESS".equals(ret.trim())){
                    //重新发送成功，更新状态，状态失败变成成功,重试次数不变
					logger.debug("待更新的数据为为：{}",httpSendRecord);
                    // The retry count is left unchanged on success.
                    httpSendRecord.setSendResult(Status.TRUE.code());
					updateHttpSendRecord(httpSendRecord);
				}else{
                    //重新发送不成功，更新状态，更新下次执行时间，更新重试次数
					int newRetryNum = httpSendRecord.getRetryTimes() + 1; 
					// Next time = previous scheduled time + retry_interval_<n> seconds, where n is
					// the new retry count. With n=2, an interval of 60 and a previous time T, this
					// gives T + 60000 ms. Because it starts from the scheduled time rather than
					// now, a result still in the past is picked up on the next run. Past the last
					// retry_interval_<n> key the record is kept but never due again.
					String retryInterval = ScriptManager.getScriptManager().getLocalConfig("retry_interval_" + newRetryNum);
					long nextNotifyTime = retryInterval == null ? Long.MAX_VALUE : (Integer.valueOf(retryInterval)) * 1000 + httpSendRecord.getNextNotifyTime();
					httpSendRecord.setNextNotifyTime(nextNotifyTime);
					httpSendRecord.setRetryTimes(newRetryNum);
					logger.debug("待更新的数据为为：{}",httpSendRecord);
					updateHttpSendRecord(httpSendRecord);
				}
			}
		}
	}

	@Override
	public void addHttpSendRecord(HttpSendRecord bean) {
		httpSendRecordDao.addHttpSendRecord(bean);
	}

	@Override
	public void updateHttpSendRecord(HttpSendRecord bean) {
		httpSendRecordDao.updateHttpSendRecord(bean);
	}

	@Override
	public List<HttpSendRecord> queryHttpSendRecord(HttpSendRecord bean) {
		return httpSendRecordDao.queryHttpSendRecord(bean);
	}
}

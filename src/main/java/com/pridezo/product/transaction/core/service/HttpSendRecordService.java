package com.pridezo.product.transaction.core.service;

import com.pridezo.product.transaction.core.model.dto.HttpSendRecord;

import java.util.List;

public interface HttpSendRecordService {

    /**
     * retrySendHttp
     *
     * @throws Exception Param
     */
    public void retrySendHttp()throws Exception;

    /**
     * @category 新增HttpSendRecord表中的记录
     * @param httpSendRecord
     */
    public void addHttpSendRecord(HttpSendRecord httpSendRecord);

    /**
     * @category 根据阿里ID和流水号更新状态为成功
     * @param httpSendRecord
     */
    public void updateHttpSendRecord(HttpSendRecord httpSendRecord);

    /**
     * @category 根据阿里ID和流水号查询HttpSendRecord表中状态为未成功的记录
     * @param httpSendRecord
     * @return
     */
    public List<HttpSendRecord> queryHttpSendRecord(HttpSendRecord httpSendRecord);
}

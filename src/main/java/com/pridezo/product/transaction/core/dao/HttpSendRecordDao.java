/*
 * Declares add, update and query operations on HttpSendRecord; the writes return an int and the
 * query returns a list.
 */
package com.pridezo.product.transaction.core.dao;

import com.pridezo.product.transaction.core.model.dto.HttpSendRecord;

import java.util.List;

/**
 * 功能描述：请求返回记录DAO
 */
public interface HttpSendRecordDao {

    int addHttpSendRecord(HttpSendRecord record);

    int updateHttpSendRecord(HttpSendRecord record);

    List<HttpSendRecord> queryHttpSendRecord(HttpSendRecord record);
}

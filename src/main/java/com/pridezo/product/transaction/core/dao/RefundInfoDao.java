/*
 * Declares RefundTradeInfo operations: two list lookups, an insert, and separate success and
 * failure status updates; every method except querySimple declares throws Exception.
 */
package com.pridezo.product.transaction.core.dao;

import com.pridezo.product.transaction.core.model.dto.RefundTradeInfo;

import java.util.List;

/**
 * 退款交易表 DAO层
 *
 */
public interface RefundInfoDao {

    public List<RefundTradeInfo> querySimple(RefundTradeInfo rti);

    public List<RefundTradeInfo> getRtiByMrn(RefundTradeInfo rt) throws Exception;

    public int addRti(RefundTradeInfo rti) throws Exception;

    public int updateRefundStsSuccessByRefundNumber(RefundTradeInfo rt) throws Exception;

    public int updateRefundStsFailByRefundNumber(RefundTradeInfo rt) throws Exception;
}

/*
 * Writes and updates refund records through RefundInfoDao. getRtiByMrn reads live records by
 * merchant refund number. addRti builds a new record from the refund form, the payment trade and
 * the split amounts the caller has already computed. The two status methods mark a record by its
 * refund number. Every insert or update count other than one raises a ServiceException, which
 * stops the caller's flow.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.core.dao.RefundInfoDao;
import com.pridezo.product.transaction.core.model.dto.PayTradeInfo;
import com.pridezo.product.transaction.core.model.dto.RefundTradeInfo;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.DelFlag;
import com.pridezo.product.transaction.core.model.form.RefundForm;
import com.pridezo.product.transaction.core.service.RefundTradeInfoService;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("refundTradeInfoServiceImpl")
public class RefundTradeInfoServiceImpl implements RefundTradeInfoService {

    private static final Logger logger = LoggerFactory.getLogger(RefundTradeInfoServiceImpl.class);

    @Resource
    private RefundInfoDao refundInfoDao;

    @Override
    public List<RefundTradeInfo> getRtiByMrn(String mrn) throws Exception {
        RefundTradeInfo param=new RefundTradeInfo();
        param.setMercRefundNo(mrn);
        param.setDelFlag(DelFlag.AVAILABLE.code().byteValue());
        List<RefundTradeInfo> rtiList=refundInfoDao.getRtiByMrn(param);
        return rtiList;
    }

    @Override
    public RefundTradeInfo addRti(RefundForm rf, PayTradeInfo pti, ChargeStatus cs, String refundNumber, String appId, BigDecimal chlAmt, BigDecimal balanceAmt, BigDecimal couponAmt, BigDecimal activityAmt) throws Exception {
        RefundTradeInfo rti=new RefundTradeInfo();
        rti.setMercId(rf.getMercId());
        rti.setAppId(appId);
        rti.setServerNotifyUrl(rf.getNotifyUrl());
        rti.setTradeNumber(pti.getTradeNumber());
        rti.setMercRefundNo(rf.getMercRefundNo());
        // The register date and time are read separately from the current clock at insert time.
        rti.setRegisterDate(DateUtils.getCurrentDate());
        rti.setRegisterTime(DateUtils.getCurrentTime());
        rti.setPayerNumber(rf.getPayerNo());
        rti.setRefundAmount(new BigDecimal(rf.getRefundAmt()));
        rti.setChannelAmount(chlAmt);
        rti.setBalanceAmount(balanceAmt);
        rti.setVoucherAmount(couponAmt);
        rti.setActivityAmount(activityAmt);
        rti.setRefundFeeAmount(new BigDecimal(rf.getFeeAmt()));
        rti.setReceivingSide(rf.getReceiverNo());
        // Currency, refund destination and version number are fixed byte constants here rather
        // than values from the form.
        rti.setCurrency(new Byte("1"));
        // The status byte is the ChargeStatus code passed in, turned into a decimal string and
        // then parsed as a byte.
        rti.setRefundStatus(Byte.valueOf(cs.code()+""));
        rti.setRefundDest(new Byte("2"));
        rti.setVersionNumber(new Byte("0"));
        rti.setRefundNumber(refundNumber);

        //附加信息
        rti.setAdditionalData(rf.getAttach());

        int count=refundInfoDao.addRti(rti);
        if(count!=1){
            logger.error("登记退款详情失败,RefundTradeInfo为{}",rti);
            throw new ServiceException(ErrorBuilderTool.buildError("000805"));
        }
        // The built record is returned so the caller keeps the same values it has just stored.
        return rti;
    }

    @Override
    public void updateRefundStsSuccessByRefundNumber(String refundNumber) throws Exception {
        RefundTradeInfo rti=new RefundTradeInfo();
        rti.setRefundNumber(refundNumber);
        // Exactly one row matched by refund number must change, so an unknown refund number and a
        // refund number matching several rows both end in the exception.
        int count=refundInfoDao.updateRefundStsSuccessByRefundNumber(rti);
        if(count!=1){
            logger.error("更新退款状态失败,refundNumber为{}",refundNumber);
            throw new ServiceException(ErrorBuilderTool.buildError("000806"));
        }
    }

    @Override
    public void updateRefundStsFailByRefundNumber(String refundNumber) throws Exception {
        RefundTradeInfo rti=new RefundTradeInfo();
        rti.setRefundNumber(refundNumber);
        // This follows the same one-row rule as the success update, and it raises the same error
        // code when the count differs.
        int count=refundInfoDao.updateRefundStsFailByRefundNumber(rti);
        if(count!=1){
            logger.error("更新退款状态失败,refundNumber为{}",refundNumber);
            throw new ServiceException(ErrorBuilderTool.buildError("000806"));
        }
    }

}

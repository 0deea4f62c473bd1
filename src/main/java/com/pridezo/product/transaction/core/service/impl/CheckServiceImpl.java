/*
 * Validates incoming trade request values and turns each rejection here into an exception built by
 * ErrorBuilderTool from a fixed code. Every amount check funnels into checkAmountOneByOne, which
 * requires a value that is not negative and has at most two decimal places. checkOtherAmt and
 * checkAttachAmt parse JSON with Gson and send their amount fields down that same path. The
 * methods share no mutable state and can be called in any order.
 */
package com.pridezo.product.transaction.core.service.impl;

import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.DateUtils;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.platform.commons.utils.security.validator.ValidatorUtil;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.common.service.CommonService;
import com.pridezo.product.transaction.core.model.enumeration.ClientType;
import com.pridezo.product.transaction.core.model.enumeration.PayType;
import com.pridezo.product.transaction.core.model.enumeration.ThirdPayChannel;
import com.pridezo.product.transaction.core.model.enumeration.TradeMode;
import com.pridezo.product.transaction.core.model.form.AttachAmt;
import com.pridezo.product.transaction.core.model.form.OtherAmt;
import com.pridezo.product.transaction.core.service.CheckService;
import com.google.gson.Gson;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("checkServiceImpl")
public class CheckServiceImpl implements CheckService {
    private static Logger logger = LoggerFactory.getLogger(CheckServiceImpl.class);

    /**
     * Used only by checkOtherAmt, to check the otherAmt string's signature.
     */
    @Resource
    private CommonService commonService;

    @Override
    public void checkParamBaseOnAnnotation(Object paramObj) throws Exception {
        // validateModel reports problems as a message string, and any non-blank result counts as
        // failure. The message is only logged; the thrown error carries just code 000501.
        String ret = ValidatorUtil.validateModel(paramObj);
        if (StringUtils.notBlank(ret)) {
            logger.error("---请求报文参数校验不合法---{}", ret);
            throw new ServiceException(ErrorBuilderTool.buildError("000501"));
        }
    }

    /**
     * Stops at the first invalid amount. An empty argument list passes, and blank entries are
     * skipped.
     */
    @Override
    public void checkAmount(String... amounts) throws Exception {
        //遍历所有金额验证标度
        for (int i = 0; i < amounts.length; i++) {
            //单次比较金额小于0则直接抛出
            checkAmountOneByOne(amounts[i]);
        }
    }

    @Override
    public void checkOtherAmt(String otherAmtStr) throws Exception {
        // A blank or null otherAmt is accepted without any check.
        if (!StringUtils.notBlank(otherAmtStr)) {
            return;
        }
        //转对象
        OtherAmt otherAmtObj = new Gson().fromJson(otherAmtStr, OtherAmt.class);
        // The signature must be present before validateData runs on the whole raw string. Amounts
        // are checked only after that.
        String otherAmtSign = otherAmtObj.getSignature();
        //签名非空校验
        if (!StringUtils.notBlank(otherAmtSign)) {
            logger.error("---OtherAmt签名为空---");
            throw new ServiceException(ErrorBuilderTool.buildError("000511"));
        }
        //otherAmt签名校验(商户密钥)
        commonService.validateData(otherAmtStr);
        //校验金额
        if (StringUtils.notBlank(otherAmtObj.getActivityAmt())) {
            checkAmount(otherAmtObj.getActivityAmt());
        }
        if (StringUtils.notBlank(otherAmtObj.getBalanceAmt())) {
            checkAmount(otherAmtObj.getBalanceAmt());
        }
        if (StringUtils.notBlank(otherAmtObj.getVoucherAmt())) {
            checkAmount(otherAmtObj.getVoucherAmt());
        }
    }

    /**
     * Same shape as checkOtherAmt but with no signature check; only the two attach amounts are
     * validated.
     */
    @Override
    public void checkAttachAmt(String attachAmtStr) throws Exception {
        if (!StringUtils.notBlank(attachAmtStr)) {
            return;
        }
        //转为AttachAmt类
        AttachAmt attachAmtObj = new Gson().fromJson(attachAmtStr, AttachAmt.class);
        //校验金额
        if (StringUtils.notBlank(attachAmtObj.getAttachActivityAmt())) {
            checkAmount(attachAmtObj.getAttachActivityAmt());
        }
        if (StringUtils.notBlank(attachAmtObj.getAttachVoucherAmt())) {
            checkAmount(attachAmtObj.getAttachVoucherAmt());
        }
    }

    @Override
    public void checkTradeChannel(String tradeChannel) throws Exception {
        // A blank channel passes. Otherwise the value must equal an enum constant name exactly,
        // case included.
        if (StringUtils.notBlank(tradeChannel)) {
            for (ThirdPayChannel tpc : ThirdPayChannel.values()) {
                final String tpcName = tpc.name();
                if (tpcName.equals(tradeChannel)) {
                    return;
                }
            }
            logger.error("---不支持的渠道---,商户传递的渠道为:{}", tradeChannel);
            throw new ServiceException(ErrorBuilderTool.buildError("000506"));
        }
    }

    @Override
    public void checkTradeMode(String tradeMode) throws Exception {
        if (StringUtils.notBlank(tradeMode)) {
            for (TradeMode tm : TradeMode.values()) {
                final String tmName = tm.name();
                if (tmName.equals(tradeMode)) {
                    return;
                }
            }
            logger.error("---不支持的交易模式---,商户传递的交易模式为:{}", tradeMode);
            throw new ServiceException(ErrorBuilderTool.buildError("000507"));
        }
    }

    @Override
    public void checkPayType(String payType) throws Exception {
        // There is no blank shortcut here. Integer.valueOf throws NumberFormatException for null,
        // empty or non-numeric input such as " 1", so those inputs are rejected with the same
        // 000508 as a number that codeOf does not know. The catch below does not intercept the
        // ServiceException thrown inside the try.
        try {
            if (PayType.codeOf(Integer.valueOf(payType)) == null) {
                logger.error("---不支持的支付类型---,商户传递的支付类型为:{}", payType);
                throw new ServiceException(ErrorBuilderTool.buildError("000508"));
            }
        } catch (NumberFormatException e) {
            logger.error("---不支持的支付类型---,商户传递的支付类型为:{}", payType);
            throw new ServiceException(ErrorBuilderTool.buildError("000508"));
        }
    }

    @Override
    public void checkClientType(String clientType) throws Exception {
        if (!StringUtils.notBlank(clientType)){
            return;
        }
        // A blank client type passes; a non-blank one must be known to ClientType.codeOf.
        if (ClientType.codeOf(clientType) == null) {
            logger.error("---不支持的终端类型---,商户传递的终端类型为:{}", clientType);
            throw new ServiceException(ErrorBuilderTool.buildError("000509"));
        }
    }

    @Override
    public void checkTimeFormat(String timeStr) throws Exception {
        if(!StringUtils.notBlank(timeStr)){
            return;
        }
            // Parses against the single pattern yyyyMMddHHmmss. Any failure becomes a plain
            // Exception rather than a ServiceException, so handlers that catch only
            // ServiceException do not see it.
            try {
                DateUtils.parseDate(timeStr, new String[]{"yyyyMMddHHmmss"});
            } catch (Exception e) {
                logger.info("---时间格式校验异常---,异常信息:{}", e.getMessage());
                throw new Exception(ErrorBuilderTool.buildError("000512"));
            }
    }

    /**
     * 参数金额校验,标度不得大于2
     *
     * @param amount 单个金额
     * @throws Exception Param
     */
    private void checkAmountOneByOne(String amount) throws Exception {
        if (!StringUtils.notBlank(amount)) {
            return;
        }
        try {
            BigDecimal minAmount = BigDecimal.ZERO;
            // new BigDecimal keeps the written scale. "12.50" has scale 2 and passes, "12.345" has
            // scale 3 and fails with 000503, and "abc" throws NumberFormatException, which is
            // mapped to 000504. Exponent forms such as "1E+2" have scale -2 and pass.
            BigDecimal checkAmount = new BigDecimal(amount);
            // The sign test runs first, so "-0.001" fails as negative (000502) rather than on
            // scale. "-0.00" compares equal to zero and passes.
            int compareRet = checkAmount.compareTo(minAmount);
            //金额小于最小值则返回异常
            if (compareRet == -1) {
                logger.error("---金额不能小于0---接收的金额为{},转换为BigDecimal格式的金额为{}", amount, checkAmount);
                throw new ServiceException(ErrorBuilderTool.buildError("000502"));
            }
            int scale = checkAmount.scale();
            if (scale > 2) {
                logger.info("---金额标度大于2,金额标度为:{}---", scale);
                throw new ServiceException(ErrorBuilderTool.buildError("000503"));
            }
        } catch (NumberFormatException e) {
            //BigDecimal转换出现异常，说明金额格式错误
            logger.info("---金额格式错误---接收的金额为{}---", amount);
            throw new ServiceException(ErrorBuilderTool.buildError("000504"));
        } catch (ServiceException e){
            throw e;
        }
    }
}

/*
 * Validates an incoming trade form and turns its amount fields into a parse result that tells
 * later steps which payment channels to use. checkTradeForm runs a fixed sequence of CheckService
 * validations. tradeBehaviorParse reads the optional platform amount JSON (otherAmt), the optional
 * merchant amount JSON (attachAmt) and the third-party channel amount, adding each positive
 * amount's PayChannel code into one sum. That sum selects ASYNCHRO, COMBINED or SYNCHRO, which is
 * stored in a TradeBehaviorParseRet with the per-channel amounts, method names and coupon ids. The
 * two methods share no state, and tradeBehaviorParse does not call the validator itself.
 */
package com.pridezo.product.transaction.core.facade;

import com.pridezo.platform.commons.exception.ServiceException;
import com.pridezo.platform.commons.utils.lang.StringUtils;
import com.pridezo.product.transaction.common.exception.ErrorBuilderTool;
import com.pridezo.product.transaction.core.model.enumeration.MethodName;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.ThirdPayChannel;
import com.pridezo.product.transaction.core.model.enumeration.TradeBehavior;
import com.pridezo.product.transaction.core.model.form.AttachAmt;
import com.pridezo.product.transaction.core.model.form.OtherAmt;
import com.pridezo.product.transaction.core.model.form.TradeBehaviorParseRet;
import com.pridezo.product.transaction.core.model.form.TradeForm;
import com.pridezo.product.transaction.core.service.CheckService;
import com.google.gson.Gson;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("tradeCommonFacade")
public class TradeCommonFacade {
    private static final Logger logger = LoggerFactory.getLogger(TradeCommonFacade.class);

    @Resource
    private CheckService checkService;


    /**
     * Runs the checks one after another, so the first one that throws stops the rest and later
     * fields are not examined; the request time and the expiry time both go through the same
     * format check.
     */
    public void checkTradeForm(TradeForm gtf) throws Exception {
        checkService.checkParamBaseOnAnnotation(gtf);
        checkService.checkAmount(gtf.getChannelAmt(), gtf.getFeeAmt(), gtf.getOrderAmt(), gtf.getTradeAmt());
        checkService.checkOtherAmt(gtf.getOtherAmt());
        checkService.checkAttachAmt(gtf.getAttachAmt());
        checkService.checkTradeChannel(gtf.getTradeChannel());
        checkService.checkTradeMode(gtf.getTradeMode());
        checkService.checkPayType(gtf.getPayType());
        checkService.checkClientType(gtf.getClientType());
        checkService.checkTimeFormat(gtf.getReqTime());
        checkService.checkTimeFormat(gtf.getTimeExpire());
    }

    public TradeBehaviorParseRet tradeBehaviorParse(TradeForm gtf) throws Exception {
        TradeBehaviorParseRet tradeBehaviorParseRet = new TradeBehaviorParseRet();
        // Sum of the PayChannel codes of every channel with a positive amount; the classification
        // at the end compares this sum with THIRD's code.
        int payChl = 0;
        String otherAmtSign = null;
        // Baseline for the positivity tests below: compareTo returns 1 only when an amount is
        // strictly greater, so a zero or negative amount is treated the same as a blank one.
        BigDecimal zero = new BigDecimal("0.00");

        //平台活动金额总和(暂不支持)
        BigDecimal ptiActivityAmt = new BigDecimal("0.00");
        //平台余额金额总和
        BigDecimal ptiBalanceAmt = new BigDecimal("0.00");
        //平台优惠券面额总和
        BigDecimal ptiVoucherAmt = new BigDecimal("0.00");

        TradeBehavior tradeBehavior = null;
        String otherAmtStr = gtf.getOtherAmt();
        // A blank otherAmt skips all platform channels and leaves the returned signature null.
        if (StringUtils.notBlank(otherAmtStr)) {
            OtherAmt otherAmtObj = new Gson().fromJson(otherAmtStr, OtherAmt.class);
            String otherActivityAmt = otherAmtObj.getActivityAmt();
            String otherBalanceAmt = otherAmtObj.getBalanceAmt();
            String otherVoucherAmt = otherAmtObj.getVoucherAmt();
            // The signature is kept even when no platform amount is positive, and is returned as
            // otherAmtSign.
            otherAmtSign = otherAmtObj.getSignature();
            // Any positive activity amount rejects the whole request with 000510 before balance or
            // voucher are looked at.
            if (StringUtils.notBlank(otherActivityAmt) && (new BigDecimal(otherActivityAmt).compareTo(zero) == 1)) {
                logger.error("---暂不支持活动---");
                throw new ServiceException(ErrorBuilderTool.buildError("000510"));
            }
            if (StringUtils.notBlank(otherBalanceAmt) && (new BigDecimal(otherBalanceAmt).compareTo(zero) == 1)) {
                payChl += PayChannel.PLAT_BALANCE.code();
                // The sum starts at 0.00 and is added to only once, so ptiBalanceAmt ends up equal
                // to this balance amount, or 0.00 when the branch is skipped.
                ptiBalanceAmt = ptiBalanceAmt.add(new BigDecimal(otherBalanceAmt));
                tradeBehaviorParseRet.setBalanceMet(MethodName.BALANCE_COMSUME);
                tradeBehaviorParseRet.setOtherBalanceAmt(new BigDecimal(otherBalanceAmt));
                tradeBehaviorParseRet.setPlatBalanceChl(PayChannel.PLAT_BALANCE);
            }
            if (StringUtils.notBlank(otherVoucherAmt) && (new BigDecimal(otherVoucherAmt).compareTo(zero) == 1)) {
                payChl += PayChannel.PLAT_COUPON.code();
                ptiVoucherAmt = ptiVoucherAmt.add(new BigDecimal(otherVoucherAmt));
                tradeBehaviorParseRet.setOtherCouponAmt(new BigDecimal(otherVoucherAmt));
                // The platform and merchant coupon branches share this setter, so either one sets
                // couponMet to COUPON_CONSUME.
                tradeBehaviorParseRet.setCouponMet(MethodName.COUPON_CONSUME);
                tradeBehaviorParseRet.setPlatCouponChl(PayChannel.PLAT_COUPON);
                tradeBehaviorParseRet.setPlatCouponId(otherAmtObj.getVoucherId());
            }
        }
        String attachAmtStr = gtf.getAttachAmt();
        // Only an activity amount and a voucher amount are read from the merchant JSON, with no
        // balance and no signature.
        if (StringUtils.notBlank(attachAmtStr)) {
            AttachAmt attachAmtObj = new Gson().fromJson(attachAmtStr, AttachAmt.class);
            String attachActivityAmt = attachAmtObj.getAttachActivityAmt();
            String attachVoucherAmt = attachAmtObj.getAttachVoucherAmt();
            if (StringUtils.notBlank(attachActivityAmt) && (new BigDecimal(attachActivityAmt).compareTo(zero) == 1)) {
                logger.error("---暂不支持活动---");
                throw new ServiceException(ErrorBuilderTool.buildError("000510"));
            }
            // The merchant coupon adds to payChl but not to ptiVoucherAmt, so ptiCouponAmt covers
            // only the platform voucher.
            if (StringUtils.notBlank(attachVoucherAmt) && (new BigDecimal(attachVoucherAmt).compareTo(zero) == 1)) {
                payChl += PayChannel.MERC_COUPON.code();
                tradeBehaviorParseRet.setAttachCouponAmt(new BigDecimal(attachVoucherAmt));
                tradeBehaviorParseRet.setCouponMet(MethodName.COUPON_CONSUME);
                tradeBehaviorParseRet.setMercCouponChl(PayChannel.MERC_COUPON);
                tradeBehaviorParseRet.setMercCouponId(attachAmtObj.getAttachVoucherId());
            }
        }
        String channelAmt = gtf.getChannelAmt();
        // tradeChannel must exactly match the name of a ThirdPayChannel constant, otherwise
        // valueOf throws IllegalArgumentException before any field is set.
        if (StringUtils.notBlank(channelAmt) && (new BigDecimal(channelAmt).compareTo(zero) == 1)) {
            payChl += PayChannel.THIRD.code();
            tradeBehaviorParseRet.setLastPayChl(ThirdPayChannel.valueOf(gtf.getTradeChannel()).code());
            tradeBehaviorParseRet.setChannelAmt(new BigDecimal(channelAmt));
            tradeBehaviorParseRet.setThirdMet(MethodName.THIRD_PAY);
            tradeBehaviorParseRet.setThirdChl(PayChannel.THIRD);
        }
        // Zero means no channel had a positive amount, for example when every amount is blank or
        // 0.00.
        if (payChl == 0) {
            logger.info("未选择支付方式,payChl=0");
            throw new ServiceException(ErrorBuilderTool.buildError("000132"));
        }
        // A sum equal to THIRD's code maps to ASYNCHRO, a larger sum to COMBINED and a smaller
        // positive sum to SYNCHRO. This split only separates third-party-only, mixed and
        // internal-only trades while the internal channel codes together stay below THIRD's code.
        if (payChl == PayChannel.THIRD.code()) {
            tradeBehavior = TradeBehavior.ASYNCHRO;
        } else if (payChl > PayChannel.THIRD.code()) {
            tradeBehavior = TradeBehavior.COMBINED;
        } else if (payChl > 0 && payChl < PayChannel.THIRD.code()) {
            tradeBehavior = TradeBehavior.SYNCHRO;
        }
        tradeBehaviorParseRet.setTradeBehavior(tradeBehavior);
        tradeBehaviorParseRet.setPtiActivityAmt(ptiActivityAmt);
        tradeBehaviorParseRet.setPtiBalanceAmt(ptiBalanceAmt);
        tradeBehaviorParseRet.setPtiCouponAmt(ptiVoucherAmt);
        // The raw code sum is returned as well, so callers can see the exact channel combination
        // and not only the behaviour.
        tradeBehaviorParseRet.setPtiPayChl(payChl);
        tradeBehaviorParseRet.setOtherAmtSign(otherAmtSign);
        return tradeBehaviorParseRet;
    }
}

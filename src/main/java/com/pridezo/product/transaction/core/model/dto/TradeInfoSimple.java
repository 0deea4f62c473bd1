/*
 * Gson bean for one trade in an order query answer. Each field's @SerializedName gives its JSON
 * key, so renaming a Java field leaves the JSON unchanged, while changing an annotation changes
 * the wire format. The enum fields are written by Gson under their constant names unless those
 * constants carry their own @SerializedName.
 */
package com.pridezo.product.transaction.core.model.dto;

import com.google.gson.annotations.SerializedName;
import com.pridezo.product.transaction.core.model.enumeration.ChargeStatus;
import com.pridezo.product.transaction.core.model.enumeration.Currency;
import com.pridezo.product.transaction.core.model.enumeration.PayChannel;
import com.pridezo.product.transaction.core.model.enumeration.PayType;
import java.math.BigDecimal;

/**
 * 订单查询返回的交易信息
 */
public class TradeInfoSimple {

    @SerializedName("td_no")
    private String tradeNumber;

    @SerializedName("merc_order_no")
    private String mercOrderNumber;

    /**
     * BigDecimal keeps the amount exact, and Gson writes it as a JSON number.
     */
    @SerializedName("trade_amt")
    private BigDecimal tradeAmount;

    @SerializedName("currency")
    private Currency currency;

    @SerializedName("pay_type")
    private PayType payType;

    /**
     * The JSON key pay_channel maps to the field lastPayChannel, so the names differ on either
     * side.
     */
    @SerializedName("pay_channel")
    private PayChannel lastPayChannel;

    @SerializedName("pay_status")
    private ChargeStatus payStatus;

    /**
     * A plain string; no date format is enforced here.
     */
    @SerializedName("account_date")
    private String payAccountDate;

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public String getMercOrderNumber() {
        return mercOrderNumber;
    }

    public void setMercOrderNumber(String mercOrderNumber) {
        this.mercOrderNumber = mercOrderNumber;
    }

    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public PayChannel getLastPayChannel() {
        return lastPayChannel;
    }

    public void setLastPayChannel(PayChannel lastPayChannel) {
        this.lastPayChannel = lastPayChannel;
    }

    public ChargeStatus getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(ChargeStatus payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayAccountDate() {
        return payAccountDate;
    }

    public void setPayAccountDate(String payAccountDate) {
        this.payAccountDate = payAccountDate;
    }
}

/*
 * Requests the refunds recorded against one trade, adding a trade number and a receiving merchant
 * number to whatever BaseForm supplies. The Java names differ from the JSON keys: tradeNumber is
 * sent as trade_no and receivingSide as receiver_no. Both fields carry @NotBlank, so validation
 * fails if either is null, empty or whitespace.
 */
package com.pridezo.product.transaction.core.model.form;

import com.google.gson.annotations.SerializedName;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 退款查询
 */
public class RefundQueryForm extends BaseForm {

    /**
     * 交易号
     */
    @NotBlank
    @SerializedName(value = "trade_no")
    private String tradeNumber;

    /**
     * 收款方商户号
     */
    @NotBlank
    @SerializedName(value = "receiver_no")
    private String receivingSide;

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public String getReceivingSide() {
        return receivingSide;
    }

    public void setReceivingSide(String receivingSide) {
        this.receivingSide = receivingSide;
    }

    /**
     * Wraps each value in single quotes, so an unset field shows as 'null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RefundQueryForm{");
        sb.append("tradeNumber='").append(tradeNumber).append('\'');
        sb.append(", receivingSide='").append(receivingSide).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

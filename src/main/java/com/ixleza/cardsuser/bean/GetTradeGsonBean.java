/*
 * Reply for a trade lookup: codes, an amount held as a float, a result string and a trade number.
 * Each field is left at its default when absent.
 */
package com.ixleza.cardsuser.bean;

public class GetTradeGsonBean {

    private int code;
    private int errorCode;
    private float amount;
    private String result;
    private String tradeNo;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public float getAmount() {
        return amount;
    }

    public String getResult() {
        return result;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}

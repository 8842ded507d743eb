/*
 * Generic reply carrying status codes plus an optional price and trade number. Any field the reply
 * omits stays at 0 or null.
 */
package com.ixleza.cardsuser.bean;

public class CommonGsonBean {

    private int code;
    private int errorCode;
    private float price;
    private String tradeNo;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public float getPrice() {
        return price;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}

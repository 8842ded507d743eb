/*
 * Immutable row model for one order in an order list. The goods price is held as text while the
 * paid amount stays a float, and the int type is whatever the constructing code passes in, since
 * nothing here checks or derives it.
 */
package com.ixleza.cardsuser.bean;

public class OrderListBean {

    private int type;
    private long goodsOrderID;
    private String tradeNo;
    private String goodsName;
    private String cover;
    /**
     * Kept as a String, while the parsed order row in OrderListGsonBean carries the same price as
     * a float.
     */
    private String goodsPrice;
    private float payAmount;

    public OrderListBean(int type, long goodsOrderID, String tradeNo, String goodsName, String cover, String goodsPrice, float payAmount) {
        this.type = type;
        this.goodsOrderID = goodsOrderID;
        this.tradeNo = tradeNo;
        this.goodsName = goodsName;
        this.cover = cover;
        this.goodsPrice = goodsPrice;
        this.payAmount = payAmount;
    }

    public int getType() {
        return type;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getCover() {
        return cover;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public float getPayAmount() {
        return payAmount;
    }
}

/*
 * Single recommended item for the home page: codes, one image URL and a goods id. An absent
 * goodsID reads 0.
 */
package com.ixleza.cardsuser.bean;

public class HomeBulkRecommendGsonBean {

    private int code;
    private int errorCode;
    private String imageURL;
    private int goodsID;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getGoodsID() {
        return goodsID;
    }
}

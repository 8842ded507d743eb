/*
 * Describes one goods item: status, two prices, name, copies bought, id and an image list. The
 * class never assigns its fields. They are filled by reflection when a response is deserialized,
 * so a key missing from the response leaves 0, 0.0 or null.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class BulkRecomDetailGsonBean {

    private int code;
    private int errorCode;
    private ArrayList<Images> images;
    private int status;
    /**
     * Both prices are doubles, so a price of 12.5 keeps its fraction, but binary rounding applies
     * to values such as 0.1.
     */
    private double goodsPrice;
    private double mprice;
    private String goodsName;
    private long buyCopies;
    private long goodsID;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<Images> getImages() {
        return images;
    }

    public int getStatus() {
        return status;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public double getMprice() {
        return mprice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getBuyCopies() {
        return buyCopies;
    }

    public long getGoodsID() {
        return goodsID;
    }

    /**
     * One image row. It repeats the owning goodsID, so an image can be matched to its goods
     * without the parent object.
     */
    public static class Images {

        private long goodsID;
        private long goodsImageID;
        private String imageTime;
        private String path;

        public long getGoodsID() {
            return goodsID;
        }

        public long getGoodsImageID() {
            return goodsImageID;
        }

        public String getImageTime() {
            return imageTime;
        }

        public String getPath() {
            return path;
        }
    }
}

/*
 * Order-confirmation reply: codes, limit, canBuyNumber, goods name, a float goods price and a
 * nested Chessroom with crid, name and address.
 */
package com.ixleza.cardsuser.bean;

public class OrderConfirmationGsonBean {

    private int code;
    private int errorCode;
    /**
     * limit and canBuyNumber are independent ints; nothing here keeps canBuyNumber at or below
     * limit.
     */
    private int limit;
    private int canBuyNumber;
    private String goodsName;
    private float goodsPrice;
    private Chessroom chessroom;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLimit() {
        return limit;
    }

    public int getCanBuyNumber() {
        return canBuyNumber;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public Chessroom getChessroom() {
        return chessroom;
    }

    public static class Chessroom {

        /**
         * crid is a String here, while other beans hold crid as an int, so comparing across them
         * needs a conversion.
         */
        private String crid;
        private String name;
        private String address;

        public String getCrid() {
            return crid;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}

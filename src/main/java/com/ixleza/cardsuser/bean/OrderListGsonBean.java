/*
 * Gson target for a paged order-list response. The top level holds code and errorCode status
 * fields and a pageData object, which holds size and a datas array of order rows. Gson fills the
 * fields by matching JSON keys to field names, so renaming a field silently leaves it unset after
 * parsing.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class OrderListGsonBean {

    private int code;
    private int errorCode;
    private PageData pageData;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PageData getPageData() {
        return pageData;
    }

    public static class PageData {

        private int size;
        /**
         * Left null by Gson if the response has no datas key; it does not become an empty list.
         */
        private ArrayList<Datas> datas;

        public int getSize() {
            return size;
        }

        public ArrayList<Datas> getDatas() {
            return datas;
        }

        public static class Datas {

            private String cover;
            private long goodsOrderID;
            private String goodsName;
            /**
             * Parsed as a float here, while OrderListBean stores the price as a String.
             */
            private float goodsPrice;
            private String tradeNo;
            private float payAmount;

            public String getCover() {
                return cover;
            }

            public long getGoodsOrderID() {
                return goodsOrderID;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public float getGoodsPrice() {
                return goodsPrice;
            }

            public String getTradeNo() {
                return tradeNo;
            }

            public float getPayAmount() {
                return payAmount;
            }
        }
    }
}

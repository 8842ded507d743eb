/*
 * Nearby-room reply with a PageData wrapping a datas list. Each entry carries the fields
 * NearChessBean takes, but in a different order, so building one means matching by name, not
 * position. Fields are set only by deserialization.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class NearChessGsonBean {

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

        private ArrayList<Datas> datas;

        public ArrayList<Datas> getDatas() {
            return datas;
        }

        public static class Datas {

            private String cover;
            private String name;
            /**
             * Boxed Long, so a missing distance stays null instead of 0. Check it before unboxing.
             */
            private Long distance;
            private float review;
            /**
             * lowPrice is a double, so a price of 12.5 keeps its fraction.
             */
            private double lowPrice;
            private int played;
            private String tags;
            private int crid;

            public String getCover() {
                return cover;
            }

            public String getName() {
                return name;
            }

            public Long getDistance() {
                return distance;
            }

            public float getReview() {
                return review;
            }

            public double getLowPrice() {
                return lowPrice;
            }

            public int getPlayed() {
                return played;
            }

            public String getTags() {
                return tags;
            }

            public int getCrid() {
                return crid;
            }
        }
    }
}

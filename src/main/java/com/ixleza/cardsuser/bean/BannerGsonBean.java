/*
 * Response shape for a banner list: a code, an error code and a list of entries, each with an id,
 * image URL, request id and type. No field is assigned in the class, so values come only from
 * reflection-based deserialization, and absent keys leave 0 or null.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class BannerGsonBean {

    private int code;
    private int errorCode;
    /**
     * Null when the key is absent, so check it before iterating.
     */
    private ArrayList<BannerList> bannerList;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<BannerList> getBannerList() {
        return bannerList;
    }

    public static class BannerList {

        private int bannerID;
        private String imageURL;
        private int requestID;
        private String type;

        public int getBannerID() {
            return bannerID;
        }

        public String getImageURL() {
            return imageURL;
        }

        public int getRequestID() {
            return requestID;
        }

        public String getType() {
            return type;
        }
    }
}

/*
 * Paged repair-order reply. PageData holds a size and datas entries with joinPeople, addTime,
 * roid, content, status and an images list of ImageUrlBean. Values come only from deserialization,
 * and a missing key leaves 0 or null.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class MyRepairListGsonBean {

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

        /**
         * size may differ from the length of datas; nothing here ties them.
         */
        private int size;
        private ArrayList<Datas> datas;

        public int getSize() {
            return size;
        }

        public ArrayList<Datas> getDatas() {
            return datas;
        }

        public static class Datas {

            private int joinPeople;
            private String addTime;
            private int roid;
            private String content;
            /**
             * This list is named images here but imageUrls in MyRepairListBean, so building that
             * bean takes getImages as its last constructor argument.
             */
            private ArrayList<ImageUrlBean> images;
            private int status;

            public int getJoinPeople() {
                return joinPeople;
            }

            public String getAddTime() {
                return addTime;
            }

            public int getRoid() {
                return roid;
            }

            public String getContent() {
                return content;
            }

            public ArrayList<ImageUrlBean> getImages() {
                return images;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}

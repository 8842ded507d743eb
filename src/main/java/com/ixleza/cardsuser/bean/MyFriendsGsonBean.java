/*
 * Paged friend-list reply. A PageData holds a size and a datas list of entries with avatar, game
 * count, last time, level, sex, id and name. Everything is set only by deserialization, so
 * pageData or datas is null when the reply omits it.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class MyFriendsGsonBean {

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
         * size is read as sent and nothing ties it to datas. datas.size() gives the number of
         * entries actually present.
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

            private String avatar;
            private int gameCount;
            /**
             * lastTime stays a raw string; nothing parses it here.
             */
            private String lastTime;
            private int level;
            private int sex;
            private int userID;
            private String userName;

            public String getAvatar() {
                return avatar;
            }

            public int getGameCount() {
                return gameCount;
            }

            public String getLastTime() {
                return lastTime;
            }

            public int getLevel() {
                return level;
            }

            public int getSex() {
                return sex;
            }

            public int getUserID() {
                return userID;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}

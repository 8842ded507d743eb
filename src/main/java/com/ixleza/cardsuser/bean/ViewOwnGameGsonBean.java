/*
 * Gson target for the paged own-games response: a status code and errorCode, then pageData with
 * size and a datas array. Each datas entry holds room name, game type, shortPlayer, creation time,
 * trade number, pay and gameID, matched to JSON keys by field name.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class ViewOwnGameGsonBean {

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
         * Taken as sent by the server; it is not computed from the length of datas.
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

            private String chessRoomName;
            private String gameType;
            private int shortPlayer;
            private String createTime;
            private String tradeNo;
            /**
             * Named pay here but totlePay in ViewOwnGameBean.
             */
            private float pay;
            private int gameID;

            public String getChessRoomName() {
                return chessRoomName;
            }

            public String getGameType() {
                return gameType;
            }

            public int getShortPlayer() {
                return shortPlayer;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getTradeNo() {
                return tradeNo;
            }

            public float getPay() {
                return pay;
            }

            public int getGameID() {
                return gameID;
            }
        }
    }
}

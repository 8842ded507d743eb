/*
 * Reply listing chess rooms in brief, each with a name, cover, float review rating and room id.
 * The list is null when the reply omits it.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class HomePopGsonBean {

    private int code;
    private int errorCode;
    private ArrayList<ChessRoomList> chessRoomList;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<ChessRoomList> getChessRoomList() {
        return chessRoomList;
    }

    public static class ChessRoomList {

        private String name;
        private String cover;
        private float review;
        /**
         * crid is an int, matching the int crid in ChessDeatilGsonBean.ChessRoom.
         */
        private int crid;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public float getReview() {
            return review;
        }

        public int getCrid() {
            return crid;
        }
    }
}

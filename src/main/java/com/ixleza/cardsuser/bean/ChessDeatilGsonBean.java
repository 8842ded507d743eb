/*
 * Detail reply for one chess room. It nests a ChessRoom holding a cover, name, rating, lowest
 * price, address, room id, phone and played count. All fields start at Java defaults and are set
 * only by deserialization, so a reply without a chessRoom object makes getChessRoom return null.
 */
package com.ixleza.cardsuser.bean;

public class ChessDeatilGsonBean {

    private int code;
    private int errorCode;
    private ChessRoom chessRoom;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ChessRoom getChessRoom() {
        return chessRoom;
    }

    public static class ChessRoom {

        private String cover;
        private String name;
        private float review;
        /**
         * lowPrice is an int here, unlike the double lowPrice in NearChessBean and
         * NearChessGsonBean.Datas.
         */
        private int lowPrice;
        private String address;
        private int crid;
        private String phone;
        private int played;

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public float getReview() {
            return review;
        }

        public int getLowPrice() {
            return lowPrice;
        }

        public String getAddress() {
            return address;
        }

        public int getCrid() {
            return crid;
        }

        public String getPhone() {
            return phone;
        }

        public int getPlayed() {
            return played;
        }
    }
}

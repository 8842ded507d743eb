/*
 * Gson target for the room-list response: code and errorCode status plus a chessRooms array whose
 * entries map to name, crid, tableCount and address. Field names must match the JSON keys.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class SelectChessGsonBean {

    private int code;
    private int errorCode;
    /**
     * Null when the response has no chessRooms key.
     */
    private ArrayList<ChessRooms> chessRooms;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<ChessRooms> getChessRooms() {
        return chessRooms;
    }

    public static class ChessRooms {

        private String name;
        private long crid;
        private int tableCount;
        private String address;

        public String getName() {
            return name;
        }

        public long getCrid() {
            return crid;
        }

        public int getTableCount() {
            return tableCount;
        }

        public String getAddress() {
            return address;
        }
    }
}

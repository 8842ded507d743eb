/*
 * Row model for one game in the user's own game list. It takes the game type, shortPlayer, room
 * name, creation time, payment total, trade number and gameID, plus a type int that the
 * constructing code chooses.
 */
package com.ixleza.cardsuser.bean;

public class ViewOwnGameBean {

    private int type;
    private String gameType;
    private int shortPlayer;
    private String chessRoomName;
    private String createTime;
    /**
     * In the parsed row of ViewOwnGameGsonBean this amount is named pay, not totlePay.
     */
    private float totlePay;
    private String tradeNo;
    private int gameID;

    public ViewOwnGameBean(int type, String gameType, int shortPlayer, String chessRoomName, String createTime, float totlePay, String tradeNo, int gameID) {
        this.type = type;
        this.gameType = gameType;
        this.shortPlayer = shortPlayer;
        this.chessRoomName = chessRoomName;
        this.createTime = createTime;
        this.totlePay = totlePay;
        this.tradeNo = tradeNo;
        this.gameID = gameID;
    }

    public int getType() {
        return type;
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

    public float getTotlePay() {
        return totlePay;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getGameID() {
        return gameID;
    }
}

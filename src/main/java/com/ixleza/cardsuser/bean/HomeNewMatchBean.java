/*
 * Immutable row for a new-game list, built once through its constructor and read through getters.
 * It holds a game type, shortPlayer, room name, start time, host avatar, usarName, sex, level,
 * isJoin and game id.
 */
package com.ixleza.cardsuser.bean;

public class HomeNewMatchBean {

    private String gameType;
    private int shortPlayer;
    private String chessName;
    private String startTime;
    private String avatar;
    private String usarName;
    private int sex;
    private int level;
    /**
     * isJoin is an int whose values are not interpreted anywhere in this class.
     */
    private int isJoin;
    private int gameID;

    /**
     * Ten positional arguments share types: five are int and five are String. A swapped argument
     * therefore compiles and shows the wrong value, and nothing is validated or defaulted.
     */
    public HomeNewMatchBean(String gameType, int shortPlayer, String chessName, String startTime, String avatar, String usarName, int sex, int level, int isJoin, int gameID) {
        this.gameType = gameType;
        this.shortPlayer = shortPlayer;
        this.chessName = chessName;
        this.startTime = startTime;
        this.avatar = avatar;
        this.usarName = usarName;
        this.sex = sex;
        this.level = level;
        this.isJoin = isJoin;
        this.gameID = gameID;
    }

    public String getGameType() {
        return gameType;
    }

    public int getShortPlayer() {
        return shortPlayer;
    }

    public String getChessName() {
        return chessName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsarName() {
        return usarName;
    }

    public int getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public int getGameID() {
        return gameID;
    }
}

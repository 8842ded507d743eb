/*
 * Immutable nearby-user row built by its constructor. It holds an avatar, distance text, game
 * count, sex, level, name, id and a float dis.
 */
package com.ixleza.cardsuser.bean;

public class NearPeopleBean {

    private String avatar;
    /**
     * distance is stored as text and dis as a float. They are separate constructor arguments, and
     * neither is derived from the other here.
     */
    private String distance;
    private int gameCount;
    private int sex;
    private int level;
    private String userName;
    private int userID;
    private float dis;

    public NearPeopleBean(String avatar, String distance, int gameCount, int sex, int level, String userName, int userID, float dis) {
        this.avatar = avatar;
        this.distance = distance;
        this.gameCount = gameCount;
        this.sex = sex;
        this.level = level;
        this.userName = userName;
        this.userID = userID;
        this.dis = dis;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDistance() {
        return distance;
    }

    public int getGameCount() {
        return gameCount;
    }

    public int getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserID() {
        return userID;
    }
}

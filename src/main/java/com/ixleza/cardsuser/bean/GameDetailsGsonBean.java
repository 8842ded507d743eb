/*
 * Reply for one game's detail page, kept flat. It holds host profile fields, game time, status,
 * type, shortPlayer, duration and joinUser, the venue's phone, address, name and coordinates, and
 * a list of participants. Every field is filled by deserialization only and the class has no
 * setters, so a changed game needs a new reply. Missing numbers read as 0, and a missing string or
 * list reads as null.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class GameDetailsGsonBean {

    private int code;
    private int errorCode;
    private String avatar;
    private String userName;
    /**
     * gameTime stays the raw string from the reply; no parsing or time zone handling happens here.
     */
    private String gameTime;
    private int sex;
    private int level;
    private int gameCount;
    private int status;
    private String gameType;
    private int shortPlayer;
    private int duration;
    private int joinUser;
    private int userID;
    private String phone;
    private String address;
    private String name;
    /**
     * lat and lng read 0.0 when absent, which is a real point. A missing location therefore cannot
     * be told apart from that spot by value alone.
     */
    private double lat;
    private double lng;
    /**
     * Null rather than empty when the reply omits the key, so check it before iterating or
     * counting.
     */
    private ArrayList<UserInGame> userInGame;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getGameTime() {
        return gameTime;
    }

    public int getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public int getGameCount() {
        return gameCount;
    }

    public int getStatus() {
        return status;
    }

    public String getGameType() {
        return gameType;
    }

    public int getShortPlayer() {
        return shortPlayer;
    }

    public int getDuration() {
        return duration;
    }

    public int getJoinUser() {
        return joinUser;
    }

    public int getUserID() {
        return userID;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public ArrayList<UserInGame> getUserInGame() {
        return userInGame;
    }

    /**
     * One participant in this game: avatar and userName as strings, and gameWtihMe, sex, level and
     * gameCount as ints.
     */
    public static class UserInGame {

        private String avatar;
        private String userName;
        private int gameWtihMe;
        private int sex;
        private int level;
        private int gameCount;

        public String getAvatar() {
            return avatar;
        }

        public String getUserName() {
            return userName;
        }

        public int getGameWtihMe() {
            return gameWtihMe;
        }

        public int getSex() {
            return sex;
        }

        public int getLevel() {
            return level;
        }

        public int getGameCount() {
            return gameCount;
        }
    }
}

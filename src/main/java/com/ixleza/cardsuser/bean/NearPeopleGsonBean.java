/*
 * Nearby-users reply whose users list holds entries with an avatar, distance text, game count,
 * level, sex, id, name and coordinates. Fields are filled only through deserialization, so a
 * missing users key leaves the list null.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class NearPeopleGsonBean {

    private int code;
    private int errorCode;
    private ArrayList<Users> users;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<Users> getUsers() {
        return users;
    }

    public static class Users {

        private String avatar;
        private String distance;
        private int gameCount;
        private int level;
        private int sex;
        private int userID;
        private String userName;
        /**
         * lat and lng default to 0.0 when absent, which is a valid coordinate, so a missing
         * position looks like a real one by value alone.
         */
        private double lat;
        private double lng;

        public String getAvatar() {
            return avatar;
        }

        public String getDistance() {
            return distance;
        }

        public int getGameCount() {
            return gameCount;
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

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}

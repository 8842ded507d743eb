/*
 * Reply for a list of new games. Each Games entry carries the same data as HomeNewMatchBean,
 * except that the room name is under name and the host under userName. Values come only from
 * deserialization, so a reply lacking games leaves the list null, and absent ints read as 0.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class HomeNewMatchGsonBean {

    private int code;
    private int errorCode;
    private ArrayList<Games> games;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<Games> getGames() {
        return games;
    }

    public static class Games {

        private String avatar;
        private int shortPlayer;
        private String gameType;
        private String name;
        private String userName;
        private int level;
        private String startTime;
        private int sex;
        /**
         * An entry missing isJoin or gameID reads 0 for it, so an id of 0 cannot be told apart
         * from an absent one.
         */
        private int isJoin;
        private int gameID;

        public String getAvatar() {
            return avatar;
        }

        public int getShortPlayer() {
            return shortPlayer;
        }

        public String getGameType() {
            return gameType;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public int getLevel() {
            return level;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getSex() {
            return sex;
        }

        public int getIsJoin() {
            return isJoin;
        }

        public int getGameID() {
            return gameID;
        }
    }
}

/*
 * Profile reply for one other user. It nests a Friend holding an avatar, friend count, follow and
 * friend flags, level, game totals for mahjong and poker, sex and name. Fields are only set by
 * deserialization. A reply without a friend object makes getFriend return null, and int fields
 * absent from the reply read as 0.
 */
package com.ixleza.cardsuser.bean;

public class FriendsInfoGsonBean {

    private int code;
    private int errorCode;
    private Friend friend;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Friend getFriend() {
        return friend;
    }

    public static class Friend {

        private String avatar;
        private int friendNumber;
        /**
         * isFollow and isFriend are plain ints rather than booleans, so callers compare them to
         * numeric codes.
         */
        private int isFollow;
        private int isFriend;
        private int level;
        private int mahjongGameTotal;
        private int pokerGameTotal;
        private int sex;
        /**
         * userID is a String here, while other beans in this package hold userID as an int.
         */
        private String userID;
        private String userName;

        public String getAvatar() {
            return avatar;
        }

        public int getFriendNumber() {
            return friendNumber;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsFriend() {
            return isFriend;
        }

        public int getLevel() {
            return level;
        }

        public int getMahjongGameTotal() {
            return mahjongGameTotal;
        }

        public int getPokerGameTotal() {
            return pokerGameTotal;
        }

        public int getSex() {
            return sex;
        }

        public String getUserID() {
            return userID;
        }

        public String getUserName() {
            return userName;
        }
    }
}

/*
 * Gson target for a response with code, errorCode and a joins array. Each element carries avatar,
 * a double joinPrice, realName, rmid and orderCount, and Gson matches them to JSON keys by field
 * name.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class SelectMaintenanceGsonBean {

    private int code;
    private int errorCode;
    /**
     * Left null if the response has no joins key.
     */
    private ArrayList<Joins> joins;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ArrayList<Joins> getJoins() {
        return joins;
    }

    public static class Joins {

        private String avatar;
        private double joinPrice;
        private String realName;
        private int rmid;
        private int orderCount;

        public String getAvatar() {
            return avatar;
        }

        public double getJoinPrice() {
            return joinPrice;
        }

        public String getRealName() {
            return realName;
        }

        public int getRmid() {
            return rmid;
        }

        public int getOrderCount() {
            return orderCount;
        }
    }
}

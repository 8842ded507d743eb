/*
 * Login reply holding codes, a numeric userID, a token, a status, an IMToken and a userName.
 * Fields are written only by deserialization, so an absent token or IMToken stays null.
 */
package com.ixleza.cardsuser.bean;

public class LoginGsonBean {

    private int code;
    private int errorCode;
    private int userID;
    private String token;
    private int status;
    private String IMToken;
    private String userName;

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }

    public String getIMToken() {
        return IMToken;
    }

    public String getUserName() {
        return userName;
    }
}

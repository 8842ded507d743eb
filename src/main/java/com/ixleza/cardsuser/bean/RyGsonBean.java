/*
 * Gson target for a response that carries a status code and a token string.
 */
package com.ixleza.cardsuser.bean;

public class RyGsonBean {

    private int code;
    private String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}

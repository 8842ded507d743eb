/*
 * Immutable friend row set once through its constructor and read back through getters: userid,
 * avater, sex, leavel and name.
 */
package com.ixleza.cardsuser.bean;

public class MyFriendsBean {

    private int userid;
    private String avater;
    private int sex;
    private int leavel;
    private String name;

    /**
     * Three ints and two Strings are positional, so swapping userid, sex or leavel compiles and
     * shows wrong data.
     */
    public MyFriendsBean(int userid, String avater, int sex, int leavel, String name) {
        this.userid = userid;
        this.avater = avater;
        this.sex = sex;
        this.leavel = leavel;
        this.name = name;
    }

    public int getUserid() {
        return userid;
    }

    public String getAvater() {
        return avater;
    }

    public int getSex() {
        return sex;
    }

    public int getLeavel() {
        return leavel;
    }

    public String getName() {
        return name;
    }
}

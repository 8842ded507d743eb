/*
 * Immutable row record set once in the constructor and read through getters. It carries an avatar,
 * a name, a sex code, a level and two counts.
 */
package com.ixleza.cardsuser.bean;

public class AboutAgencyListBean {

    private String avatar;
    private String name;
    /**
     * Kept as the raw int passed in; no mapping to text happens here.
     */
    private int sex;
    private String level;
    /**
     * Both counts are stored as strings, unlike the int counts used by the other beans in this
     * package.
     */
    private String gameCount;
    private String gameWtihMe;

    public AboutAgencyListBean(String avatar, String name, int sex, String level, String gameCount, String gameWtihMe) {
        this.avatar = avatar;
        this.name = name;
        this.sex = sex;
        this.level = level;
        this.gameCount = gameCount;
        this.gameWtihMe = gameWtihMe;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getLevel() {
        return level;
    }

    public String getGameCount() {
        return gameCount;
    }

    public String getGameWtihMe() {
        return gameWtihMe;
    }
}

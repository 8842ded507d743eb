/*
 * Row model for one selectable maintenance entry: avatar, join price, order count, real name and
 * rmid. The price is a String here, while the parsed response gives it as a double.
 */
package com.ixleza.cardsuser.bean;

public class SelectMaintenanceBean {

    private String avatar;
    private String joinPrice;
    private int orderCount;
    private String realName;
    private int rmid;

    public SelectMaintenanceBean(String avatar, String joinPrice, int orderCount, String realName, int rmid) {
        this.avatar = avatar;
        this.joinPrice = joinPrice;
        this.orderCount = orderCount;
        this.realName = realName;
        this.rmid = rmid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getJoinPrice() {
        return joinPrice;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getRealName() {
        return realName;
    }

    public int getRmid() {
        return rmid;
    }
}

/*
 * Immutable repair-order row: status, roid, addTime, content, joinPeople and an image list. The
 * list has the ArrayList of ImageUrlBean type that NoScrollGridAdapter takes.
 */
package com.ixleza.cardsuser.bean;

import java.util.ArrayList;

public class MyRepairListBean {

    private int status;
    private int roid;
    private String addTime;
    private String content;
    private int joinPeople;
    /**
     * The list reference is stored as passed, so this row and its builder share one list and see
     * each other's edits. A null passes straight through to getImageUrls.
     */
    private ArrayList<ImageUrlBean> imageUrls;

    public MyRepairListBean(int status, int roid, String addTime, String content, int joinPeople, ArrayList<ImageUrlBean> imageUrls) {
        this.status = status;
        this.roid = roid;
        this.addTime = addTime;
        this.content = content;
        this.joinPeople = joinPeople;
        this.imageUrls = imageUrls;
    }

    public int getStatus() {
        return status;
    }

    public int getRoid() {
        return roid;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public int getJoinPeople() {
        return joinPeople;
    }

    public ArrayList<ImageUrlBean> getImageUrls() {
        return imageUrls;
    }
}

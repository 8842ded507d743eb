/*
 * Immutable nearby-room row set once through its constructor: cover, name, distance, review,
 * lowPrice, tags, played and crid.
 */
package com.ixleza.cardsuser.bean;

public class NearChessBean {

    private String cover;
    private String name;
    /**
     * distance is a boxed Long and may be null. Unboxing a null, for example comparing it with a
     * long, throws NullPointerException.
     */
    private Long distance;
    private float review;
    private double lowPrice;
    /**
     * tags is stored but has no getter here, unlike in NearChessGsonBean.Datas.
     */
    private String tags;
    private int played;
    private int crid;

    public NearChessBean(String cover, String name, Long distance, float review, double lowPrice, String tags, int played, int crid) {
        this.cover = cover;
        this.name = name;
        this.distance = distance;
        this.review = review;
        this.lowPrice = lowPrice;
        this.tags = tags;
        this.played = played;
        this.crid = crid;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public Long getDistance() {
        return distance;
    }

    public float getReview() {
        return review;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public int getPlayed() {
        return played;
    }

    public int getCrid() {
        return crid;
    }
}

/*
 * Advert entry set once by its constructor. Of its four fields, only the image URL has a getter.
 */
package com.ixleza.cardsuser.bean;

public class ADInfo {

    private int id;
    private String imageURL;
    private String type;
    private int requestID;

    public ADInfo(int id, String imageURL, String type, int requestID) {
        this.id = id;
        this.imageURL = imageURL;
        this.type = type;
        this.requestID = requestID;
    }

    public String getImageURL() {
        return imageURL;
    }
}

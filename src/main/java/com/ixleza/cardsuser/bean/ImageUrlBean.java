/*
 * Holds one image path. The class never sets it, so it is null unless deserialization fills it.
 */
package com.ixleza.cardsuser.bean;

public class ImageUrlBean {

    private String path;

    public String getPath() {
        return path;
    }
}

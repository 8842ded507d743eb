/*
 * Holds one Boolean flag that says whether to clear a cache; the constructor always replaces the
 * false initializer with its argument, which may be null.
 */
package com.ixleza.cardsuser.event;

/**
 * Function : 清除缓存事件
 */
public class ClearCacheEvent {

    private Boolean isClear = false;

    public ClearCacheEvent(Boolean isClear) {
        this.isClear = isClear;
    }

    public Boolean getIsClear() {
        return isClear;
    }

    public void setIsClear(Boolean isClear) {
        this.isClear = isClear;
    }
}

/*
 * Application-wide holder for the last stored coordinates, which fragments reach by casting
 * getApplication(). Both values start at 0.0, so readers get 0.0 until the setters have been
 * called.
 */
package com.ixleza.cardsuser.common;

import android.app.Application;

/**
 * 应用：保存最近一次定位得到的经纬度
 */
public class MyApplication extends Application {
    private double mLatitude;
    private double mLongitude;

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }
}

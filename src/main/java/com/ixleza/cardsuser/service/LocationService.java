/*
 * Requests one high-accuracy position through the AMap location client as soon as the service is
 * created, with address lookup on, Wi-Fi active scanning off and mock locations refused. A
 * successful fix is broadcast with action com.ixleza.cardsuser.myreceiver, carrying mLatitude and
 * mLongitude extras, the names MyReceiver reads. The client lives as long as the service and is
 * released in onDestroy.
 */
package com.ixleza.cardsuser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationService extends Service implements AMapLocationListener {
    private static final String TAG = "LocationService";
    //声明AMapLocationClient对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The request starts here, so each creation of the service triggers one location attempt.
        initLoaction();
    }

    private void initLoaction() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //只定位一次为true
        mLocationOption.setOnceLocation(true);
        //设置需要返回地址
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //关闭wifi主动扫描
        mLocationOption.setWifiActiveScan(false);
        //不允许模拟定位
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        mLocationClient.startLocation();//启动定位
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client created in onCreate.
        mLocationClient.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs when started.
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only a successful result is broadcast; a null location or any error code sends
            // nothing.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //解析定位结果
                double mLatitude = aMapLocation.getLatitude();
                double mLongitude = aMapLocation.getLongitude();
                Log.i("location",mLatitude+"/..../"+mLongitude);
                Intent intent = new Intent();
                intent.putExtra("mLatitude",mLatitude);
                intent.putExtra("mLongitude",mLongitude);
                intent.setAction("com.ixleza.cardsuser.myreceiver");
                // The extra names must match the ones MyReceiver reads, or it stores 0 for both.
                sendBroadcast(intent);
            }
        }
    }
}

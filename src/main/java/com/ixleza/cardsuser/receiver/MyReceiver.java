/*
 * Copies the latitude and longitude extras of a received broadcast, as sent by LocationService,
 * into the MyApplication instance; a missing extra is stored as 0.
 */
package com.ixleza.cardsuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixleza.cardsuser.common.MyApplication;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    private double mLatitude;
    private double mLongitude;
    private MyApplication myApplication;

    @Override
    public void onReceive(Context context, Intent intent) {
        mLatitude = intent.getDoubleExtra("mLatitude",0);
        mLongitude = intent.getDoubleExtra("mLongitude",0);
        Log.i(TAG,"mLatitude"+mLatitude+"//"+mLongitude);
        // The cast requires the app's application class to be MyApplication, otherwise it throws
        // ClassCastException.
        myApplication= (MyApplication) context.getApplicationContext();

        myApplication.setmLatitude(mLatitude);
        myApplication.setmLongitude(mLongitude);
    }
}

/*
 * Opens the LoginOverdueDialog activity when a broadcast carries a true isoverdue extra, as sent
 * after server replies with error code 501.
 */
package com.ixleza.cardsuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixleza.cardsuser.ui.LoginOverdueDialog;

public class LoginOverdueReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isoverdue = intent.getBooleanExtra("isoverdue", false);
        if (isoverdue){
            Intent dialogintent = new Intent(context, LoginOverdueDialog.class);
            // A receiver's context is not an activity, so starting one from it needs the new-task
            // flag.
            dialogintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogintent);
        }

    }
}

/*
 * Static wrapper that returns a standard Toast without showing it, so callers still call show().
 */
package com.ixleza.cardsuser.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Function:    Toast
 */
public class MyToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}

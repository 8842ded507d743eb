/*
 * Stores and reads values in one private SharedPreferences file. The typed setter or getter is
 * chosen from the runtime class of the value or of the default. put falls back to a string for any
 * other type and applies the change asynchronously. get returns a boxed value that callers cast to
 * the type of their default.
 */
package com.ixleza.cardsuser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Function:    SharedPreferences存取，保存的值保持原类型
 */
public class PreferencesUtils {
    private static final String FILE_NAME = "cardsuser_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, such as Double, are stored through toString, so they must be read back
            // with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 取值，类型由默认值决定；没有保存过时返回默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default also reaches this line and reads the key as a string; reading a key
        // stored under another type throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}

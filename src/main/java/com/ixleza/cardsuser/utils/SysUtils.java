/*
 * Formats a millisecond epoch time as year-month-day hour:minute in the device's default time
 * zone, with a new formatter on each call.
 */
package com.ixleza.cardsuser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Function:    系统工具
 */
public class SysUtils {

    /**
     * 毫秒时间戳转为 yyyy-MM-dd HH:mm
     */
    public static String getTimeString(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date(time));
    }
}

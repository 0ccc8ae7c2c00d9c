/*
 * Converts epoch milliseconds to date-time text, and date-time text to a digit-only number,
 * formatting in the device's default time zone.
 */
package com.welnenia.afreerdp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUitl {

    /**
     * 毫秒数转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(millisecond));
    }

    /**
     * 去掉时间中的特殊字符: "2017-05-02 10:20:30" 转为 20170502102030
     */
    public static long removeSpeciacharacters(String time) {
        // Keeps only the digits; a string with none, or with too many to fit a long, makes
        // parseLong throw NumberFormatException.
        return Long.parseLong(time.replaceAll("[^0-9]", ""));
    }

    /**
     * 毫秒数字符串转为 "yyyy-MM-dd HH:mm"
     */
    public static String getDate2(String millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(new Date(Long.parseLong(millisecond)));
    }
}

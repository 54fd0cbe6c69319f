package com.belvodex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts.
 */
public class DateUtils {

    /**
     * Unix time in seconds to "yyyy-MM-dd HH:mm:ss".
     */
    public static String stampToStr(String stamp) {
        long seconds = Long.parseLong(stamp.trim());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }
}

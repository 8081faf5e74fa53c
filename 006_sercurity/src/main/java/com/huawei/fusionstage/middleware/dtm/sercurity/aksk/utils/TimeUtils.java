package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe. The text is read as
     * UTC and the result is epoch milliseconds.
     */
    public static long getUTCTime(String utcTime) throws ParseException {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
        sFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date utc = sFormat.parse(utcTime);
        return utc.getTime();
    }
}

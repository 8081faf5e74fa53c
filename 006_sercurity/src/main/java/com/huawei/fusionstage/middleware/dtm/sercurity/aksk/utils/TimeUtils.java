package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

import java.text.ParseException;
import java.time.Instant;
import java.time.format.DateTimeParseException;

public class TimeUtils {
    /**
     * The text is read as an ISO UTC instant, such as 2024-01-01T00:00:00.123456Z, whose fraction
     * (milliseconds or microseconds) is a fraction of a second. The result is epoch milliseconds.
     */
    public static long getUTCTime(String utcTime) throws ParseException {
        try {
            return Instant.parse(utcTime).toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new ParseException(e.getMessage(), e.getErrorIndex());
        }
    }
}

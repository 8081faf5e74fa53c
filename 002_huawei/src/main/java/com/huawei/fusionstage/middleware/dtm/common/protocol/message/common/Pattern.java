/*
 * Holds the timeout-related codes 10 to 12, the TCC, SAGA and NONINVASIVE codes 0 to 2, and -1 as
 * DEFAULT, and gives names for 0 to 2.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.common;

/**
 * 交易模式，业务模式的组合
 *
 */
public class Pattern {
    public static final int NORMAL = 10;
    public static final int TIMEOUT_CHECK = 11;
    public static final int NEVER_TIMEOUT = 12;

    public static final int TCC = 0;
    public static final int SAGA = 1;
    public static final int NONINVASIVE = 2;

    public static final int DEFAULT = -1;

    private Pattern() {
    }

    public static String getPatternString(int pattern) {
        switch (pattern) {
            case TCC:
                return "TCC";
            case SAGA:
                return "SAGA";
            case NONINVASIVE:
                return "NONINVASIVE";
            default:
                // Codes outside 0 to 2, including 10 to 12 and DEFAULT, give null.
                return null;
        }
    }
}

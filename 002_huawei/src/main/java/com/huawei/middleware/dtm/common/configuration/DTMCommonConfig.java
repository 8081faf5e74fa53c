package com.huawei.middleware.dtm.common.configuration;

public class DTMCommonConfig {
    public static final int MAX_STRING_DATA_LENGTH = 100;

    /**
     * RPC timeout time, in milliseconds.
     * default: 10s
     */
    public static volatile long RPC_TIMEOUT_TIME = 10000;
    /**
     * Rate calculate scheduled interval.
     * default: -1 when the system property is not set
     */
    private static String CALCULATE_RATE_INTERVAL = "calculateInterval";
    /**
     * Read once at class load. -1 when the property is unset; a non-numeric value fails class
     * initialisation with NumberFormatException.
     */
    public static int calculateRateInterval = System.getProperty(CALCULATE_RATE_INTERVAL) == null ?
            -1 : Integer.valueOf(System.getProperty(CALCULATE_RATE_INTERVAL));
}

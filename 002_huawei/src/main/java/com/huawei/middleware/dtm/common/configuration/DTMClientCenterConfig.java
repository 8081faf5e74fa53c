/*
 * Holds mutable client-side state that the whole process shares through public static fields: a
 * concurrent map from integer keys to active server addresses, volatile flags, the server group id
 * and a global-end timeout that defaults to 30 seconds.
 */
package com.huawei.middleware.dtm.common.configuration;

import com.huawei.middleware.dtm.common.entity.ActiveServerAddress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DTMClientCenterConfig {
    public static final Map<Integer, ActiveServerAddress> ALL_SERVER_ADDRESS
            = new ConcurrentHashMap<Integer, ActiveServerAddress>();
    public static volatile boolean MAP_GROUP_CHANGE = false;
    public static String DTM_APP_NAME;
    public static volatile int SERVER_GROUP_ID;
    public static volatile Boolean CLOSE_TRANSACTION_SWITCH = false;
    /**
     * Global transaction timeout time, in milliseconds.
     * default: 30s
     */
    public static volatile long GLOBAL_END_TIMEOUT = 30000l;
}

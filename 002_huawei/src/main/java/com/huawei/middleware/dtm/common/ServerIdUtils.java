/*
 * Packs a server group id and a local id into one server id and derives the transaction id range
 * each server owns. The group sits above a 6-bit local id, so groups 0 to 511 and locals 0 to 63
 * give ids 0 to 32767. A transaction id places that server id above a 48-bit sequence. Parsing
 * writes DTMServerCenterConfig static fields, and checkTxIdValid reads that class's bounds.
 */
package com.huawei.middleware.dtm.common;

import com.huawei.middleware.dtm.common.configuration.DTMServerCenterConfig;

/**
 * dtm服务端ID工具类
 */
public class ServerIdUtils {

    private static final int MAX_SERVER_GROUP = 512;
    private static final int MAX_SERVER_LOCAL_ID = 64;
    /**
     * 511 << 6 | 63 = 32704 + 63 = 32767, the largest id the valid ranges can produce.
     */
    private static final int MAX_SERVER_ID = 32767;

    /**
     * 获取实际的serverId
     *
     * @param serverGroupId
     * @param serverLocalId
     * @return 实际的serverid
     */
    public static int getRealServerId(int serverGroupId, int serverLocalId){
        // Only the low 6 bits of the local id survive: group 2 with local 5 gives 128 | 5 = 133,
        // and local 64 yields the same id as local 0.
        return ((serverGroupId << 6) | (serverLocalId & 0x3f));
    }

    /**
     * 根据serverid生成serverGroupId和LocalId
     *
     * @param serverId
     */
    public static void parseServerGroupIdAndServerLocalId(int serverId){
        // Inverse of getRealServerId: 133 >> 6 = 2 and 133 & 0x3f = 5. The results overwrite
        // process-wide config.
        DTMServerCenterConfig.SERVER_GROUP = serverId >> 6;
        DTMServerCenterConfig.SERVER_LOCAL_ID = serverId & 0x3f;
    }

    /**
     * 校验serverGroupId是否合法
     *
     * @param serverGroupId
     * @return boolean
     */
    public static boolean serverGroupIdValid(int serverGroupId){
        return serverGroupId >= 0 && serverGroupId < MAX_SERVER_GROUP ;
    }

    /**
     * 校验LocalId是否合法
     *
     * @param serverLocalId
     * @return boolean
     */
    public static boolean serverLocalIdValid(int serverLocalId){
        return serverLocalId >= 0 && serverLocalId < MAX_SERVER_LOCAL_ID ;
    }


    /**
     * 获取最小txId
     *
     * @param serverId
     * @return long
     */
    public static long getMinTxId(long serverId){
        // The shift happens in long, so server 1 starts at 2^48 = 281,474,976,710,656.
        return serverId << Constants.TX_ID_SEQUENCE_BITS;
    }


        /**
     * 获取最大txId
     *
     * @param serverId
     * @return long
     */
    public static long getMaxTxId(long serverId){
        // Each server's last id is one below the next server's first. For 32767, (32768 << 48) is
        // 2^63, beyond the long range, so that server ends at Long.MAX_VALUE instead.
        return (serverId != MAX_SERVER_ID) ? (((serverId + 1L) << Constants.TX_ID_SEQUENCE_BITS) - 1L) : Long.MAX_VALUE;
    }

    /**
     * 获取最小ServerId
     *
     * @param serverGroupId
     * @return long
     */
    public static long getMinServerId(int serverGroupId){
        return serverGroupId << 6 ;
    }


    /**
     * 获取最大ServerId
     *
     * @param serverGroupId
     * @return long
     */
    public static long getMaxServerId(long serverGroupId){
        // Group 1 spans 64 to 127; group 0 gives 63, the same as the general formula.
        return (serverGroupId == 0L) ? 63L : (((serverGroupId + 1L) << 6) - 1L);
    }

    /**
     * 检查全局事务ID合法性
     *
     * @param initialTxId
     * @return boolean
     */
    public static boolean checkTxIdValid(long initialTxId){
        // The lower bound is inclusive and the upper bound exclusive, so SERVER_MAX_TX_ID itself
        // is rejected.
        return  initialTxId >= DTMServerCenterConfig.SERVER_MIN_TX_ID
                && initialTxId < DTMServerCenterConfig.SERVER_MAX_TX_ID;
    }

    /**
     * Prints sample values for the top group and local id, including 32767 and the 2^48 sequence
     * span.
     */
    public static void main(String[] args) {
        int serverGroupId = 511;
        int serverLocalId = 63;
        int serverId = getRealServerId(serverGroupId, serverLocalId);
        System.out.println(serverId);
        parseServerGroupIdAndServerLocalId(serverId);
        System.out.println(serverLocalId);
        System.out.println(MAX_SERVER_ID);
        System.out.println((long) serverId << Constants.TX_ID_SEQUENCE_BITS);
        System.out.println(Long.MAX_VALUE);
        System.out.println(Long.MAX_VALUE - ((long) serverId << Constants.TX_ID_SEQUENCE_BITS));
        System.out.println(1L << Constants.TX_ID_SEQUENCE_BITS);
        System.out.println(getMinServerId(1));
        System.out.println(getMaxServerId(1));


    }
}

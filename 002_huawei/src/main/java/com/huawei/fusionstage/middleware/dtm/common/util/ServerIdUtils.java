package com.huawei.fusionstage.middleware.dtm.common.util;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;

/**
 * 服务器标识工具类
 */
public class ServerIdUtils {

    /**
     * 构造一个服务器ID的时候，可使用的最多服务器组数量
     */
    private static final int MAX_SERVER_GROUP = 512;

    /**
     * 构造一个服务器ID的时候，可使用的最多服务器组内部编号数量
     */
    private static final int MAX_SERVER_LOCAL_ID = 64;

    /**
     * 构造服务器ID的时候，最大可使用的服务器ID
     */
    private static final int MAX_SERVER_ID = 32767;

    /**
     * 单台服务器能分配的事务ID总数
     */
    private static final long ALL_COUNT_PER_ID = 281474976710656L;

    private ServerIdUtils() {
    }

    /**
     * 通过服务器组ID和组内部编号构建服务器ID：
     * 高位为服务器组ID，低6位为组内部编号
     *
     * @param serverGroupId 服务器组ID
     * @param localServerId 组内部编号
     * @return 构造的服务器ID
     */
    public static int getRealServerId(int serverGroupId, int localServerId) {
        // Example: group 3 and local 5 give (3 << 6) | 5 = 197. Local IDs above 63 are masked, so
        // 64 becomes 0; check with checkServerLocalIdValid first.
        return (serverGroupId << 6) | (localServerId & 0x3F);
    }

    /**
     * 根据服务器ID解析并获取服务器组ID
     *
     * @param serverId 服务器ID
     * @return 服务器ID内包含的服务器组ID
     */
    public static int getRealServerGroup(int serverId) {
        // The inverse of getRealServerId: 197 >> 6 = 3, and 197 & 0x3F = 5.
        return serverId >> 6;
    }

    /**
     * 根据服务器ID获取服务器在组内的编号
     *
     * @param serverId 服务器ID
     * @return 服务器ID内包含的组内部编号
     */
    public static int getRealServerLocalId(int serverId) {
        return serverId & 0x3F;
    }

    /**
     * 解析服务器ID，并填充服务器组ID和组内部编号
     *
     * @param serverId 服务器ID
     */
    public static void parseServerGroupIdAndServerLocalId(int serverId) {
        // Writes into the shared configuration singleton, replacing the group and local ID it held
        // before.
        DTMServerConfiguration.getSingleInstance().setServerGroup(serverId >> 6);
        DTMServerConfiguration.getSingleInstance().setServerLocalId(serverId & 0x3F);
    }

    /**
     * 获取服务器标识（组号-本地编号-总id）的展示内容
     *
     * @param serverId 服务器ID
     * @return 服务器标识
     */
    public static String getServerIdentifier(int serverId) {
        return getRealServerGroup(serverId) + "-"
                + getRealServerLocalId(serverId) + "-" + serverId;
    }

    /**
     * 检验服务器组ID是否合法
     *
     * @param serverGroupId 服务器组ID
     * @return 是否合法。服务器组ID在[0, MAX_SERVER_GROUP)之间时为合法
     */
    public static boolean checkServerGroupIdValid(int serverGroupId) {
        return serverGroupId >= 0 && serverGroupId < MAX_SERVER_GROUP;
    }

    /**
     * 检验服务器本地编号是否合法
     *
     * @param localServerId 服务器组内部编号
     * @return 是否合法。服务器组内部编号在[0, MAX_SERVER_LOCAL_ID)之间时为合法
     */
    public static boolean checkServerLocalIdValid(int localServerId) {
        return localServerId >= 0 && localServerId < MAX_SERVER_LOCAL_ID;
    }

    /**
     * 根据serverId获取当前服务器的最小事务ID
     *
     * @param serverId 服务器ID
     * @return 当前服务器的最小事务ID
     */
    public static long getMinTxId(long serverId) {
        // Each server owns a block of 2^48 transaction IDs. For example, server 1 starts at
        // 281474976710656, which equals ALL_COUNT_PER_ID.
        return serverId << Constants.TX_ID_SEQUENCE_BITS;
    }


    /**
     * 获取当前服务器的最大事务ID
     *
     * @param serverId 服务器ID
     * @return 服务器的最大事务ID
     */
    public static long getMaxTxId(long serverId) {
        // For 32767, the value 32768 << 48 would be 2^63, which is outside the long range, so the
        // last server's bound is returned directly.
        if (serverId == MAX_SERVER_ID) {
            return Long.MAX_VALUE;
        } else {
            return ((serverId + 1) << Constants.TX_ID_SEQUENCE_BITS) - 1;
        }
    }

    /**
     * 获取指定服务器组的最小Id
     *
     * @param serverGroup 服务器组ID
     * @return 服务器组下的的最小服务器ID
     */
    public static long getMinServerId(int serverGroup) {
        return serverGroup << 6;
    }

    /**
     * 获取指定服务器组的最大Id
     *
     * @param serverGroup 服务器组ID
     * @return 服务器组下的的最大服务器ID
     */
    public static long getMaxServerId(long serverGroup) {
        return serverGroup == 0 ? 63 : ((serverGroup + 1) << 6) - 1;
    }

    /**
     * 根据事务ID，获取其所属的服务器ID
     *
     * @param initialTxId 事务ID
     * @return 服务器id
     */
    public static int getServerId(long initialTxId) {
        // Dividing by 2^48 inverts getMinTxId for non-negative IDs, so any ID from 197 << 48 up to
        // the next block maps back to 197.
        return (int) (initialTxId / ALL_COUNT_PER_ID);
    }

    /**
     * 校验事务ID是否属于当前服务器
     *
     * @param initialTxId 原始的事务ID
     * @return 是否为当前服务器的事务ID
     */
    public static boolean checkTxIdValid(long initialTxId) {
        // The upper bound is exclusive, so the configured maximum ID itself is rejected.
        return initialTxId >= DTMServerConfiguration.getSingleInstance().getServerMinTxId()
                && initialTxId < DTMServerConfiguration.getSingleInstance().getServerMaxTxId();
    }

}

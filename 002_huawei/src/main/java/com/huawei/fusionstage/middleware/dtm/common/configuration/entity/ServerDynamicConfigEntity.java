/*
 * Carries a server's dynamic settings: bulk insert sizing, retry and wait counts, a traffic limit,
 * a global timeout, retention days for three history tables, a backup node address, a weight, lock
 * server addresses, per-server database configs and client shared configs. Jackson fills the
 * fields from hyphenated JSON keys, and the field initializers supply defaults for any key that is
 * absent or when the no-argument constructor is used. Because Lombok setters leave every field
 * mutable, checkConfigValid is meant to run after the object is fully populated. It runs the
 * parent's checks first, then tests each field in turn and throws PropertiesInvalidException at
 * the first rule that fails.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.NetAddressUtils;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.slf4j.Logger;

/**
 * 服务器配置项
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class ServerDynamicConfigEntity extends ServerConfigEntityBase {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * 批量插入batch批量大小
     */
    @JsonProperty("batch-insert-size")
    private int batchInsertSize = Constants.BATCH_INSERT_SIZE_DEFAULT;

    /**
     * 批量插入batch失败后重试次数
     */
    @JsonProperty("batch-retry-count")
    private int batchRetryCount = 1;

    /**
     * 执行完下一批batch之前，每个batch的等待时间
     */
    @JsonProperty("batch-wait-count")
    private int batchWaitCount = 1;

    /**
     * 单个集群的数据库流量限制
     */
    @JsonProperty("traffic-limit")
    private int trafficLimit = 500000;

    /**
     * 全局超时时间检查阈值
     */
    @JsonProperty("global-advance-timeout")
    private int globalAdvanceTimeout = 300000;

    /**
     * 历史表存储天数
     */
    @JsonProperty("history-max-save-day")
    private int historyMaxSaveDay = 3;

    /**
     * 历史追踪表存储天数
     */
    @JsonProperty("history-track-max-save-day")
    private int historyTrackMaxSaveDay = 7;

    /**
     * 历史记录表存储天数
     */
    @JsonProperty("history-record-max-save-day")
    private int historyRecordMaxSaveDay = 30;

    /**
     * 备节点的EndPoint地址
     */
    @JsonProperty("backup-node-addr")
    private String backupNodeAddr = "";

    /**
     * 服务器权重
     */
    @JsonProperty("server-weight")
    private int serverWeight = DTMServerConfiguration.DEFAULT_SERVER_WEIGHT;

    /**
     * 锁服务地址
     */
    @JsonProperty("lock-server-address")
    private List<String> lockServerAddress = new ArrayList<>();

    /**
     * 数据库配置
     */
    @JsonProperty("all-db-config")
    private Map<Integer, DbConfig> allDbConfigs = new HashMap<>();

    /**
     * 客户端共享配置
     */
    @JsonProperty("client-shared-configs")
    private Map<String, ClientSharedConfig> clientSharedConfigs = new HashMap<>();

    /**
     * The list and maps are stored by reference, not copied, so later changes made by the caller
     * show through. Null is not rejected here; a null lockServerAddress, backupNodeAddr source or
     * allDbConfigs surfaces later, when checkConfigValid dereferences it. The inherited server id
     * and update time stay at 0.
     */
    public ServerDynamicConfigEntity(final int batchInsertSize, final int batchRetryCount, final int batchWaitCount,
        final int trafficLimit, final int globalAdvanceTimeout, final int historyMaxSaveDay,
        final int historyTrackMaxSaveDay, final int historyRecordMaxSaveDay, final String backupNodeAddr,
        final int serverWeight, final List<String> lockServerAddress, final Map<Integer, DbConfig> allDbConfigs,
        final Map<String, ClientSharedConfig> clientSharedConfigs) {
        this.batchInsertSize = batchInsertSize;
        this.batchRetryCount = batchRetryCount;
        this.batchWaitCount = batchWaitCount;
        this.trafficLimit = trafficLimit;
        this.globalAdvanceTimeout = globalAdvanceTimeout;
        this.historyMaxSaveDay = historyMaxSaveDay;
        this.historyTrackMaxSaveDay = historyTrackMaxSaveDay;
        this.historyRecordMaxSaveDay = historyRecordMaxSaveDay;
        this.backupNodeAddr = backupNodeAddr;
        this.serverWeight = serverWeight;
        this.lockServerAddress = lockServerAddress;
        this.allDbConfigs = allDbConfigs;
        this.clientSharedConfigs = clientSharedConfigs;
    }

    /**
     * 检查配置数据是否合法
     *
     * @throws PropertiesInvalidException 配置无效
     */
    @Override
    public void checkConfigValid() throws PropertiesInvalidException {
        // Base-class rules are checked before any rule here, so a parent error is the one
        // reported.
        super.checkConfigValid();
        // These first checks set only lower bounds, so any value at or above the minimum passes,
        // however large.
        if (batchInsertSize < DTMServerConfiguration.MIN_BULK_OPERATOR_SIZE) {
            throw new PropertiesInvalidException("batch insert size can not lower than: 5000");
        }
        if (batchRetryCount < DTMServerConfiguration.MIN_BULK_OPERATOR_RETRY_COUNT) {
            throw new PropertiesInvalidException("batch retry count can not lower than: " + DTMServerConfiguration.MIN_BULK_OPERATOR_RETRY_COUNT);
        }
        if (batchWaitCount < DTMServerConfiguration.MIN_BULK_OPERATOR_WAIT_COUNT) {
            throw new PropertiesInvalidException("batch wait count can not lower than: " + DTMServerConfiguration.MIN_BULK_OPERATOR_WAIT_COUNT);
        }

        // The traffic limit and the global timeout are also bounded from below only.
        if (trafficLimit < DTMServerConfiguration.MIN_MAX_PERMITS_PER_SECOND) {
            throw new PropertiesInvalidException("traffic limit not lower than: 10000");
        }
        if (globalAdvanceTimeout < DTMServerConfiguration.MIN_GLOBAL_ADVANCE_WAIT_END_EVENT_TIME_MS) {
            throw new PropertiesInvalidException("global advance timeout can not lower than: 30000");
        }
        if (historyMaxSaveDay < DTMServerConfiguration.MIN_HISTORY_TABLE_MAX_SAVE_DAY) {
            throw new PropertiesInvalidException("history table save day can not lower than: " + DTMServerConfiguration.MIN_HISTORY_TABLE_MAX_SAVE_DAY);
        }
        // This is a closed range: 1 and 14 pass, while 0 and 15 fail.
        if (historyTrackMaxSaveDay < 1 || historyTrackMaxSaveDay > 14) {
            throw new PropertiesInvalidException("history track table save day must be in [1, 14]");
        }

        // Another closed range: 90 days is accepted and 91 is rejected.
        if (historyRecordMaxSaveDay < 1 || historyRecordMaxSaveDay > 90) {
            throw new PropertiesInvalidException("history record table save day must be in [1, 90]");
        }

        // Only emptiness is tested here. The entries themselves are not checked as addresses,
        // unlike the backup node address and the database addresses below.
        if (lockServerAddress.isEmpty()) {
            throw new PropertiesInvalidException("lock server address list should not be empty.");
        }
        // Whether the single backup address is well-formed is decided entirely by NetAddressUtils.
        if (!NetAddressUtils.isValidAddress(backupNodeAddr)) {
            throw new PropertiesInvalidException("invalid backup node addr: " + backupNodeAddr);
        }

        // Map keys are ignored, and only each DbConfig's address is checked. Throwing inside the
        // lambda compiles only because PropertiesInvalidException is unchecked. The exception
        // escapes forEach at the first bad entry and carries that entry's full toString. An empty
        // map passes, and serverWeight and clientSharedConfigs are never validated.
        allDbConfigs.forEach((serverId, dbConfig) -> {
            if (!NetAddressUtils.isValidAddress(dbConfig.getDbAddress())) {
                throw new PropertiesInvalidException("invalid db address: ".concat(dbConfig.toString()));
            }
        });

    }
}

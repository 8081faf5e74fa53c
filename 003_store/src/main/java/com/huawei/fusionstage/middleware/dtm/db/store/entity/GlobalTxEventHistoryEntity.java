/*
 * Represents one global transaction event as a flat history row, built from a TxEvent by the
 * static build method. Unlike the branch history row, it has no branch, parent, pattern, customize
 * data or async-callback fields. Instead it adds the advance start time, the timeout and the
 * global sync flag.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.entity;

import com.huawei.fusionstage.middleware.dtm.common.event.TxEvent;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 全局事务事件历史
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class GlobalTxEventHistoryEntity implements Serializable {
    /**
     * Changing this value breaks deserialization of instances that were written under the old
     * value.
     */
    private static final long serialVersionUID = -5789917774155703022L;

    /**
     * 全局事务Id
     */
    private long globalTxId;

    /**
     * 事务事件类型
     */
    private int txEventType;

    /**
     * 事务标识
     */
    private int identifierId;

    /**
     * 服务端地址Id
     */
    private int serverAddressId;

    /**
     * 客户端地址Id
     */
    private int clientAddressId;

    /**
     * 事务创建时间
     */
    private long createTime;

    /**
     * 事务高级特性的开始时间
     */
    private long advanceStartTime;

    /**
     * 事务超时时间
     */
    private int timeout;

    /**
     * 事务处理完成时间
     */
    private long doneTime;

    /**
     * 是否同步全局
     */
    private boolean enableGlobalSync;

    /**
     * 状态转换
     *
     * @param txEvent 全局事务事件
     * @return 全局事务历史
     */
    public static GlobalTxEventHistoryEntity build(TxEvent txEvent) {
        GlobalTxEventHistoryEntity entity = new GlobalTxEventHistoryEntity();
        // A null txEvent throws NullPointerException at this first getter call.
        entity.setGlobalTxId(txEvent.getGlobalTxId());
        // The origin event type is stored, not the current one that the branch row copies.
        entity.setTxEventType(txEvent.getOriginTxEventType());
        entity.setIdentifierId(txEvent.getIdentifierId());
        entity.setServerAddressId(txEvent.getServerAddressId());
        entity.setClientAddressId(txEvent.getClientAddressId());
        entity.setCreateTime(txEvent.getOriginCreateTime());
        entity.setAdvanceStartTime(txEvent.getAdvanceStartTime());
        // timeout receives the shared timeout-or-advance count that the branch row stores as
        // retryCounts.
        entity.setTimeout(txEvent.getTimeoutOrAdvanceCount());
        entity.setDoneTime(txEvent.getDoneTime());
        entity.setEnableGlobalSync(txEvent.isEnableGlobalSync());
        return entity;
    }
}

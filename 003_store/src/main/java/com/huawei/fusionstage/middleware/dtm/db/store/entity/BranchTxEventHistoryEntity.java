/*
 * Represents one branch transaction event as a flat history row. The static build method copies
 * fields one by one from a TxEvent into a new instance. Lombok supplies the accessors, both
 * constructors, equals/hashCode and toString, and Serializable lets the row be serialized as a
 * whole.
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
 * 分支事务事件历史数据
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class BranchTxEventHistoryEntity implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -4854697564058318201L;

    /**
     * 全局事务Id
     */
    private long globalTxId;

    /**
     * 分支事务Id
     */
    private long branchTxId;

    /**
     * 父事务Id，对于事务树来说就是上一级的节点
     */
    private long parentTxId;

    /**
     * 事务事件类型
     */
    private int txEventType;

    /**
     * 事务模式
     */
    private int pattern;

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
     * 客户提交的用户数据
     */
    private String customizeData;

    /**
     * 事务创建时间
     */
    private long createTime;

    /**
     * 事务处理完成时间
     */
    private long doneTime;

    /**
     * commit和rollback的二次提交请求是否异步
     */
    private boolean callbackAsync;

    /**
     * 补偿重试次数
     */
    private int retryCounts;

    /**
     * 状态转换
     *
     * @param txEvent 事务事件
     * @return 分支事务历史
     */
    public static BranchTxEventHistoryEntity build(TxEvent txEvent) {
        BranchTxEventHistoryEntity entity = new BranchTxEventHistoryEntity();
        // This is the first dereference of txEvent, so a null argument throws NullPointerException
        // here, before any field is set.
        entity.setGlobalTxId(txEvent.getGlobalTxId());
        entity.setBranchTxId(txEvent.getBranchTxId());
        entity.setParentTxId(txEvent.getParentTxId());
        // The current event type is copied, whereas the global history row takes the origin type
        // instead.
        entity.setTxEventType(txEvent.getTxEventType());
        entity.setPattern(txEvent.getPattern());
        entity.setIdentifierId(txEvent.getIdentifierId());
        entity.setServerAddressId(txEvent.getServerAddressId());
        entity.setClientAddressId(txEvent.getClientAddressId());
        entity.setCustomizeData(txEvent.getCustomizeData());
        // createTime is taken from the event's origin create time, so it records when the
        // transaction was first created rather than when this event was raised.
        entity.setCreateTime(txEvent.getOriginCreateTime());
        entity.setDoneTime(txEvent.getDoneTime());
        entity.setCallbackAsync(txEvent.isCallbackAsync());
        // retryCounts is filled from the same TxEvent value that the global history row stores as
        // its timeout.
        entity.setRetryCounts(txEvent.getTimeoutOrAdvanceCount());
        return entity;
    }
}

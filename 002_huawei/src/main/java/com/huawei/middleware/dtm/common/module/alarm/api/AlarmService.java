/*
 * Declares the alarm contract: a property check, paired activate and clear calls for database and
 * etcd connection failures, one-shot reports for slow global transactions, over-advanced branches
 * and overload, and a bulk clear. The constants give a jar name and two implementation class
 * names.
 */
package com.huawei.middleware.dtm.common.module.alarm.api;

import com.huawei.middleware.dtm.common.exception.PropertiesInvalidException;

public interface AlarmService {
    String DTM_ALARM_JAR_NAME = "dtm-alarm";
    String DTM_ALARM_CLS_NAME_DEFAULT = "com.huawei.middleware.dtm.alarm.FstAlarmService";
    /**
     * Names AlarmServiceImpl, whose methods do nothing and report success.
     */
    String DTM_ALARM_CLS_NAME_API_DEFAULT = "com.huawei.middleware.dtm.common.module.alarm.AlarmServiceImpl";

    /**
     * 配置项检查，alarm模块存活检查
     *
     * @throws PropertiesInvalidException 配置项异常
     */
    void initProperties() throws PropertiesInvalidException;

    /**
     * 主动清除所有告警
     */
    void clearAllActiveAlm();

    /**
     * 数据库连接失败告警
     */
    boolean activeDBConnectFailAlm();

    /**
     * 数据库连接失败告警恢复
     */
    boolean clearDBConnectFailAlm();

    /**
     * Etcd连接失败告警
     */
    boolean activeEtcdConnectFailAlm();

    /**
     * Etcd连接失败告警恢复
     */
    boolean clearEtcdConnectFailAlm();

    /**
     * 上报推进次数过多的分支事务
     */
    boolean reportBranchAdvanceTimesOver(long globalTxId, long branchTxId);

    /**
     * 上报全局事务推进超时
     *
     * @param globalTxId dtm全局事务id
     */
    boolean reportGlobalTxTimeout(long globalTxId);

    /**
     * 上报DTM服务端过载
     */
    boolean reportExcessiveNumberOfTx(long limit);
}

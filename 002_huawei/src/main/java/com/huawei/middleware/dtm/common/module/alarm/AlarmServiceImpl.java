/*
 * A no-op AlarmService: initProperties and clearAllActiveAlm do nothing, and every activate, clear
 * and report method returns true without raising or recording any alarm.
 */
package com.huawei.middleware.dtm.common.module.alarm;

import com.huawei.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.common.module.alarm.api.AlarmService;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;

/**
 * 在dtm-api中提供的AlarmService空实现
 */
public class AlarmServiceImpl implements AlarmService {
    private static final Logger logger =
            DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    public void initProperties() throws PropertiesInvalidException {

    }

    @Override
    public void clearAllActiveAlm() {

    }

    /**
     * The true result is fixed and no alarm state is kept, so repeated activate or clear calls in
     * any order give the same result.
     */
    @Override
    public boolean activeDBConnectFailAlm() {
        return true;
    }

    @Override
    public boolean clearDBConnectFailAlm() {
        return true;
    }

    @Override
    public boolean activeEtcdConnectFailAlm() {
        return true;
    }

    @Override
    public boolean clearEtcdConnectFailAlm() {
        return true;
    }

    @Override
    public boolean reportBranchAdvanceTimesOver(long globalTxId, long branchTxId) {
        return true;
    }

    @Override
    public boolean reportGlobalTxTimeout(long globalTxId) {
        return true;
    }

    @Override
    public boolean reportExcessiveNumberOfTx(long limit) {
        return true;
    }
}

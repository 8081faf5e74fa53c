/*
 * Sets up an HTTPS alarm client from properties and, each time it is run, sends pending alarms
 * through the subclass, then records or requeues them in AlarmStore based on the result. init must
 * come before run, since it builds the httpClient that send implementations use. doLoadProp writes
 * static AlarmConfig fields shared by every instance. When peer authentication is off, it stops
 * after the endpoint and host IP and leaves the key and trust material unset.
 */
package com.huawei.fusionstage.middleware.dtm.alarm;

import com.huawei.fusionstage.middleware.dtm.alarm.common.AlarmConfig;
import com.huawei.fusionstage.middleware.dtm.alarm.common.AlarmConstant;
import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;
import com.huawei.fusionstage.middleware.dtm.alarm.util.AlmHttpUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurity;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.function.Predicate;

import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;

public abstract class AbstractAlarmClient implements IAlarmClient {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Null until init builds it.
     */
    protected CloseableHttpClient httpClient;

    @Override
    public void init() {
        // AlarmConfig is filled before the HTTP utilities are set up and the client is built, so
        // those calls run after the properties are read.
        doLoadProp();
        AlmHttpUtils.init();
        this.httpClient = AlmHttpUtils.newHttpsClientInstance();
    }

    private static void doLoadProp() {
        // The property defaults to "on", so a missing value turns peer authentication on; any
        // other value, such as "off", turns it off, and case is ignored.
        AlarmConfig.authPeer = "on"
                .equalsIgnoreCase(PropertiesUtils.getStringProperty(AlarmConstant.ALARM_SSL_AUTH_PEER, "on"));
        AlarmConfig.almEndpoint = PropertiesUtils.getStringProperty("alarm-alm-endpoint");
        AlarmConfig.alarmHostIp = PropertiesUtils.getStringProperty("alarm-host-ip");

        if (!AlarmConfig.authPeer) {
            return;
        }

        AlarmConfig.keyStorePath = PropertiesUtils.getStringProperty("alarm-keystore-path");
        AlarmConfig.keyStorePasswd = PropertiesUtils.getStringProperty("alarm-keystore-passwd");
        AlarmConfig.trustStorePath = PropertiesUtils.getStringProperty("alarm-truststore-path");
        AlarmConfig.trustStorePasswd = PropertiesUtils.getStringProperty("alarm-truststore-passwd");
        AlarmConfig.encryptToolConfFileDir = PropertiesUtils.getStringProperty("wcc-path");
        AlarmConfig.encryptedBusinessKey = PropertiesUtils.getStringProperty("business-key");
        // Both store passwords are held encrypted in the properties and are decrypted with the
        // business key by the dynamically loaded security module, then used to open the key and
        // trust stores.
        ISecurity iSecurity = DynamicModuleLoaderUtil.getDynamicModuleSingleton(ISecurity.class);
        AlarmConfig.keyStorePassword = iSecurity.decrypt(AlarmConfig.keyStorePasswd, AlarmConfig.encryptedBusinessKey)
                .toCharArray();
        AlarmConfig.trustStorePassword = iSecurity
                .decrypt(AlarmConfig.trustStorePasswd, AlarmConfig.encryptedBusinessKey).toCharArray();
        AlarmConfig.keyManagers = AlmHttpUtils.getKeyManagers(AlarmConfig.keyStorePath, AlarmConfig.keyStorePassword);
        AlarmConfig.trustManager = AlmHttpUtils.getTrustManagers(AlarmConfig.trustStorePath,
                AlarmConfig.trustStorePassword);
    }

    @Override
    public void run() {
        // Catching Throwable keeps a failed send from escaping run; under scheduleWithFixedDelay
        // an escaping exception would cancel all later sends.
        try {
            send();
        } catch (Throwable e) {
            LOGGER.error("Failed to send alarm", e);
        }
    }

    protected abstract void send();

    /**
     * On success the batch moves to history; on failure it goes back to the cache. Both paths use
     * isNotClearPred to tell raises from clears, and alarmKey to build the key.
     */
    protected void afterSend(boolean ret, Collection<AlarmEntityIntf> alarms) {
        if (ret) {
            // 发送成功, 存入历史告警
            AlarmStore.recordHistory(alarms, isNotClearPred(), AbstractAlarmMgr::alarmKey);
        } else {
            // 发送失败, 刚刚拉走的告警存回表
            AlarmStore.putAlarms(alarms, isNotClearPred(), AbstractAlarmMgr::alarmKey);
        }
    }

    /**
     * True for a raise and false for a clear; AlarmStore files clears under a "clear-"-prefixed
     * key.
     */
    protected abstract Predicate<AlarmEntityIntf> isNotClearPred();
}

/*
 * Holds process-wide mutable static alarm settings: TLS version, peer authentication flag,
 * receiver endpoint, timeouts and identity strings. EngineAlarmMgr overwrites the identity fields
 * during init, and EngineAlarmClient reads almEndpoint for every alarm post.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.common;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * Alarm Config
 */
public class AlarmConfig{
    public static final String SSL_VERSION = "TLSv1.2";

    public static boolean authPeer = true;

    public static String almEndpoint = "alm-almreceiver.kube-system.svc.cluster.local:8065";

    public static int connectTimeout = 10000;

    public static int socketTimeout = 60000;

    /**
     * EngineAlarmMgr.initWithProp takes the part before the first '|' as the private address, so
     * this must contain '|' by then.
     */
    public static String alarmHostIp = "";

    public static String engineId = "dtm";

    public static String engineName = "dtm";

    public static String engineInfo = "dtm";

    /**
     * Stays null until EngineAlarmMgr sets it to "[region:domain:user]".
     */
    public static String userInfo;

    /**
     * 客户端证书存储路径
     */
    public static String keyStorePath;

    /**
     * 客户端证书的密钥信息
     */
    public static String keyStorePasswd;

    public static char[] keyStorePassword;

    public static KeyManager[] keyManagers;

    /**
     * 服务端证书的根证书路径
     */
    public static String trustStorePath;

    public static String trustStorePasswd;

    public static char[] trustStorePassword;

    public static TrustManager[] trustManager;

    public static String encryptToolConfFileDir = "/opt/dtm/tools/encrypt/config";

    /**
     * 加密后的业务密钥
     */
    public static String encryptedBusinessKey;
}

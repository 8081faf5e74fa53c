/*
 * Builds the shared Apache HttpClient settings for alarm requests and the key and trust material
 * behind them, all kept in static fields. init must run before newHttpsClientInstance, which only
 * reads the TLS socket factory, request and connection configs and pooling manager that init
 * stored. init picks peer-verifying TLS from AlarmConfig.keyManagers and AlarmConfig.trustManager,
 * or TLS that accepts any peer, depending on AlarmConfig.authPeer. getKeyManagers and
 * getTrustManagers read a key store file through initKeyStore and turn loader failures into
 * ConfigException.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.util;

import com.huawei.fusionstage.middleware.dtm.alarm.common.AlarmConfig;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;
import com.huawei.fusionstage.middleware.dtm.common.util.ValidateUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.charset.CodingErrorAction;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Consts;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContextBuilder;
import org.slf4j.Logger;

/**
 * ssl connection utils.
 *
 */
public final class AlmHttpUtils {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Pool shared by every client that newHttpsClientInstance builds; stays null until init
     * reaches its last step.
     */
    private static PoolingHttpClientConnectionManager poolMgr;

    private static SSLConnectionSocketFactory sslConnectionSocketFactory;

    private static RequestConfig requestConfig;

    private static ConnectionConfig connectionConfig;

    /**
     * init http client context
     */
    public static void init() {
        try {
            sslConnectionSocketFactory = AlarmConfig.authPeer ? createSSLContext() : createIgnoreSSLContext();
            // The connect timeout bounds how long a request waits to lease a connection from the
            // pool, while the socket timeout bounds each wait for incoming data.
            requestConfig = RequestConfig.custom().setConnectionRequestTimeout(AlarmConfig.connectTimeout)
                    .setSocketTimeout(AlarmConfig.socketTimeout).build();
            // Bytes that are malformed or unmappable in UTF-8 are dropped instead of failing the
            // read.
            connectionConfig = ConnectionConfig.custom().setMalformedInputAction(CodingErrorAction.IGNORE)
                    .setUnmappableInputAction(CodingErrorAction.IGNORE).setCharset(Consts.UTF_8).build();

            // The pool looks up the socket factory by URI scheme, so https requests use whichever
            // TLS factory was chosen above.
            Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
                    .<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.INSTANCE)
                    .register("https", sslConnectionSocketFactory).build();

            poolMgr = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
        } catch (Exception e) {
            // Failures are only logged, so callers are not told; fields set before the failing
            // step keep their new values and the rest keep their earlier ones.
            LOGGER.error("An exception occurred during the creation of http client.", e);
        }
    }

    /**
     * new https client instance
     *
     * @return http client
     */
    public static CloseableHttpClient newHttpsClientInstance() {
        // Each call returns a new client, but all of them share poolMgr. Because a connection
        // manager is set, the builder takes TLS handling from the manager's registry, so peer
        // checks follow the factory chosen in init.
        return HttpClients.custom().setSSLSocketFactory(sslConnectionSocketFactory)
                .setDefaultRequestConfig(requestConfig).setDefaultConnectionConfig(connectionConfig)
                .setConnectionManager(poolMgr).setSSLHostnameVerifier(new DefaultHostnameVerifier()).build();
    }

    private static SSLConnectionSocketFactory createSSLContext() throws Exception {
        SSLContext sslContext;
        try {
            // A null SecureRandom makes the context use the default randomness source.
            sslContext = SSLContext.getInstance(AlarmConfig.SSL_VERSION);
            sslContext.init(AlarmConfig.keyManagers, AlarmConfig.trustManager, null);
        } catch (Exception e) {
            // Rethrown so that init's catch handles the failure and leaves the previous factory in
            // place.
            LOGGER.error(StackTraceUtil.traceStackMessage(e));
            throw e;
        }
        return new SSLConnectionSocketFactory(sslContext);
    }

    // Used when peer authentication is disabled: accepts any certificate and any host name.
    private static SSLConnectionSocketFactory createIgnoreSSLContext() throws Exception {
        // This trust strategy returns true for every certificate chain.
        SSLContext sslContext = new SSLContextBuilder().loadTrustMaterial(null, (x509Certificates, authType) -> true)
                .build();
        return new SSLConnectionSocketFactory(sslContext, (hostname, sslSession) -> {
            return true;
        });
    }

    /**
     * Loads the store with the platform default type and uses the same password both to open the
     * store and to recover its private keys; any failure is logged and wrapped in ConfigException.
     */
    public static KeyManager[] getKeyManagers(String keyStorePath, char[] keyStorePasswd) throws ConfigException {
        KeyManager[] keyManagers;
        try {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            KeyStore keyStore = initKeyStore(keyStorePath, keyStorePasswd, KeyStore.getDefaultType());
            keyManagerFactory.init(keyStore, keyStorePasswd);
            keyManagers = keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            LOGGER.error("Init key managers failed. error message:{}", StackTraceUtil.traceStackMessage(e));
            throw new ConfigException("Init key manager Factory failed.", e);
        }
        return keyManagers;
    }

    /**
     * The password is used only to load the store, because trust stores hold public certificates;
     * any failure is wrapped in ConfigException.
     */
    public static TrustManager[] getTrustManagers(String trustStorePath, char[] trustStorePasswd)
        throws ConfigException {
        TrustManager[] trustManagers;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore trustStore = initKeyStore(trustStorePath, trustStorePasswd, KeyStore.getDefaultType());
            trustManagerFactory.init(trustStore);
            trustManagers = trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            LOGGER.error("Init trust managers failed. error message:{}", StackTraceUtil.traceStackMessage(e));
            throw new ConfigException("Init trust manager Factory failed.", e);
        }
        return trustManagers;
    }

    /**
     * Opens the path checked by ValidateUtils.getValidFileName; the caller owns the returned
     * store, while this method closes the file stream in every case.
     */
    private static KeyStore initKeyStore(String storePath, char[] storePasswd, String storeType) throws Exception {
        FileInputStream inputStream = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(storeType);
            inputStream = new FileInputStream(ValidateUtils.getValidFileName(storePath));
            keyStore.load(inputStream, storePasswd);
            return keyStore;
        } catch (FileNotFoundException e) {
            LOGGER.error("Fail to load key store file.");
            LOGGER.error(StackTraceUtil.traceStackMessage(e));
            // The new exception keeps only the original message, not the original exception as its
            // cause.
            throw new FileNotFoundException("Fail to find file, the exception is:" + e.getMessage());
        } finally {
            // The stream is still null if KeyStore.getInstance or opening the file failed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.error("close input stream error.");
                }
            }
        }
    }
}

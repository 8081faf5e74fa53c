/*
 * Sends HTTPS GET and POST requests through one pooled Apache HttpClient that is built on first
 * use and kept in a MemCacheManager under a fixed key. The manager is constructed with a one-day
 * timeout and a one-hour check interval, in milliseconds, together with a callback that closes the
 * client and logs any IOException. get and post share that client, and downloadFile builds on get
 * to stream a successful body into a file.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.FileUtils;
import com.huawei.fusionstage.middleware.dtm.common.util.ValidateUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.cache.MemCacheManager;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.http.PaasHttpResponse;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.nio.charset.CodingErrorAction;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;

public class HttpUtil
{
    public static final String CONTENT_TYPE_HEAD_FIELD = "Content-Type";

    public static final String CONTENT_TYPE_JSON_UTF8 = "application/json;charset=utf8";

    /**
     * Guards client creation in getHttpClient so that concurrent callers who miss the cache build
     * only one client.
     */
    private static final Object OBJ_LOCK = new Object();

    /**
     * Multiplier that turns the second-based figures below into the milliseconds the cache and
     * HttpClient expect.
     */
    private static final int MILLSECOND = 1000;

    /**
     * 1000 * 3600 * 24 = 86,400,000 ms, one day; the product still fits in an int before widening
     * to long.
     */
    private static final long CACHE_TIMEOUT = MILLSECOND * 3600 * 24;

    /**
     * 1000 * 3600 = 3,600,000 ms, one hour.
     */
    private static final int CACHE_CHECK_INTERVAL = MILLSECOND * 3600;

    /**
     * Used both as the TCP connect timeout and as the wait for a free connection from the pool.
     */
    private static final int CONNECT_TIMEOUT = 5 * MILLSECOND; // 5s

    private static final int SOCKET_TIMEOUT = 60 * MILLSECOND; // 60s

    /**
     * With 20 per route, up to ten distinct hosts can each use their full share before this 200
     * total becomes the limit.
     */
    private static final int MAX_TOTAL = 200; // maximum value of connecting pool

    private static final int DEFAULT_MAX_PRE_ROUTE = 20; // max num of each connecting pool

    /**
     * The only holder of the shared client, so a new client is built whenever the entry is
     * missing.
     */
    private static final MemCacheManager CACHE_MANAGER = new MemCacheManager(CACHE_TIMEOUT, CACHE_CHECK_INTERVAL);

    private static final String HTTP_CLIENT_KEY = "iam-http-client";

    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    public static PaasHttpResponse get(String endpoint, String uri, Map<String, String> requestHeader)
            throws Exception {
        HttpClient httpClient = getHttpClient();
        HttpGet httpGet = new HttpGet("https://" + endpoint + uri);
        requestHeader.forEach((k, v) -> {
            httpGet.addHeader(k, v);
        });
        HttpResponse response = httpClient.execute(httpGet);
        return new PaasHttpResponse(response);
    }

    public static PaasHttpResponse post(String endpoint, String uri, Map<String, String> requestHeader,
            String requestBody) throws Exception {
        HttpClient httpClient = getHttpClient();
        HttpPost httpPost = new HttpPost("https://" + endpoint + uri);
        requestHeader.forEach((k, v) -> {
            httpPost.addHeader(k, v);
        });
        // The body is sent as application/json with UTF-8; a Content-Type entry in requestHeader
        // is added as a separate header rather than replacing this one.
        httpPost.setEntity(new StringEntity(requestBody, ContentType.APPLICATION_JSON));
        HttpResponse response = httpClient.execute(httpPost);
        return new PaasHttpResponse(response);
    }

    /**
     * The first read skips the lock when the client is cached; the second read inside the lock
     * catches a client that another thread created while this one waited.
     */
    private static HttpClient getHttpClient() throws Exception {
        HttpClient client = CACHE_MANAGER.getItem(HTTP_CLIENT_KEY);
        if (client == null) {
            synchronized (OBJ_LOCK) {
                client = CACHE_MANAGER.getItem(HTTP_CLIENT_KEY);
                if (client != null) {
                    return client;
                }
                client = createHttpClient();
                // The cast in the callback holds because HttpClients.custom().build() returns a
                // CloseableHttpClient.
                CACHE_MANAGER.addItem(HTTP_CLIENT_KEY, client, (item) -> {
                    try {
                        ((Closeable) item).close();
                    } catch (IOException e) {
                        logger.error("http client close exception");
                    }
                });
                return client;
            }
        } else {
            return client;
        }
    }

    private static SSLContext createSSLContext() throws NoSuchAlgorithmException, KeyManagementException
    {
        // The context offers TLS 1.2 only, so servers that do not support it fail during the
        // handshake.
        SSLContext sc = SSLContext.getInstance("TLSv1.2");

        // default trust managers verify the server certificate chain
        sc.init(null, null, null);
        return sc;
    }

    private static HttpClient createHttpClient() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslcontext = createSSLContext();
        // 设置协议http和https对应的处理socket链接工厂的对象
        RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(CONNECT_TIMEOUT)
                .setConnectTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();

        // IGNORE drops malformed or unmappable bytes instead of throwing, so bad characters are
        // lost silently rather than failing the request.
        ConnectionConfig connectionConfig = ConnectionConfig.custom()
                .setMalformedInputAction(CodingErrorAction.IGNORE).setUnmappableInputAction(CodingErrorAction.IGNORE)
                .setCharset(Consts.UTF_8).build();
        // Maps each URL scheme to a socket factory; https uses the TLS 1.2 context built above.
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
                .register("http", PlainConnectionSocketFactory.INSTANCE).register("https",
                            new SSLConnectionSocketFactory(sslcontext))
                .build();
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
        cm.setMaxTotal(MAX_TOTAL);
        cm.setDefaultMaxPerRoute(DEFAULT_MAX_PRE_ROUTE);
        return HttpClients.custom().setConnectionManager(cm)
                .setDefaultConnectionConfig(connectionConfig).setDefaultRequestConfig(requestConfig).build();
    }

    /**
     * Any 2xx status streams the body into fileName through FileUtils, and try-with-resources
     * closes the stream. For another status, such as 404, the encoded message is logged, the
     * entity is consumed so the connection can return to the pool, and an exception carrying the
     * file name and status is thrown.
     */
    public static void downloadFile(String endPoint, String url, Map<String, String> requestHeader,
            String fileName) throws Exception {
        PaasHttpResponse response = get(endPoint, url, requestHeader);
        int statusCode = response.getStatusCode();
        if (statusCode >= 200 && statusCode < 300) {
            try (InputStream in = response.getContentStream()) {
                FileUtils.writeFile(in, fileName);
            }
        } else {
            logger.error("download file failed, status:{}, msg:{}", statusCode,
                    ValidateUtils.encode(response.getStatusMsg()));
            response.consumeEntity();
            throw new Exception(String.format("download file failed, file:%s, status: %d, msg: %s", fileName,
                    statusCode, response.getStatusMsg()));
        }
    }
}

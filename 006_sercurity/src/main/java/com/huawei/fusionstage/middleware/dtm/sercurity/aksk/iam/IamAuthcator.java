/*
 * Gets IAM credentials over HTTP from one endpoint. A password login yields a token, and that
 * token's string is sent as the X-Auth-Token header either to look up a secret key by access key
 * or to log in by access key for a project. Results go into one static MemCacheManager shared by
 * every instance, under key families built by string concatenation: projectId+user+domain for
 * password tokens, ak+projectId for access-key tokens, domainId+userId mapping to the ak, and the
 * bare ak for secret keys. A cached value is reused only while its own isExpired is false. The
 * cache also drops entries on its fixed timeout.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam;

import com.huawei.fusionstage.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.cache.MemCacheManager;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.http.PaasHttpResponse;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.CipherUtil;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.HttpUtil;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.TimeUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.TokenUtils;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;

public class IamAuthcator implements IAuthcator {
    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * 900000 ms is 15 minutes. Because reads never refresh timestamps here, an entry is dropped
     * once the cache clock passes its insert time plus this value, however often it is read.
     */
    private static final long CACHE_TIMEOUT = 900000; // 15分钟超时

    /**
     * 30000 ms between sweeps, so an entry can outlive the timeout by up to one interval, about
     * 930 s in total.
     */
    private static final int CACHE_CHECK_INTERVAL = 30000; // 缓存刷新间隔

    /**
     * Static, so all instances share one map and one background sweep thread. The third argument
     * true keeps getItem from refreshing timestamps.
     */
    private static final MemCacheManager CACHE_MANAGER =
        new MemCacheManager(CACHE_TIMEOUT, CACHE_CHECK_INTERVAL, true);

    // 请求时携带token的http header字段
    private static final String TOKEN_HEAD_FIELD = "X-Auth-Token";

    private final String iamEndpoint;

    public IamAuthcator(String iamEndpoint) {
        this.iamEndpoint = iamEndpoint;
    }

    /**
     * A null projectId becomes the text "null", e.g. (null, "admin", "dom") gives "nulladmindom".
     * This is the key that getSkByAk and getTokenByAk look up.
     */
    private static String getUserTokenCacheKey(String projectId, String iamUser, String domain) {
        return projectId + iamUser + domain;
    }

    private static String getAkTokenCacheKey(String ak, String projectId) {
        return ak + projectId;
    }

    /**
     * Written by getTokenByAk to map a token's domainId+userId to the ak that produced it.
     */
    private static String getAkCacheKey(String domainId, String userId) {
        return domainId + userId;
    }

    @Override
    public IamToken authByPasswd(String projectId, String user, String domain, char[] passwd)
        throws AuthenticateException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=utf8");

        // 字段值通过JSONObject.quote转义后再拼入请求体
        String requestBody = null;
        // A non-empty projectId asks for a project-scoped token. Otherwise the token is scoped to
        // the domain named by domain, which is quoted twice: once as the user's domain and once as
        // the scope.
        if (projectId != null && !projectId.isEmpty()) {
            // JSONObject.quote adds the surrounding double quotes and escapes, so the %s
            // placeholders carry no quotes of their own.
            requestBody = String.format(
                "{\"auth\": {\"identity\":{\"methods\": [\"password\"],\"password\":{\"user\":"
                    + "{\"name\":%s,\"password\":%s,\"domain\":"
                    + "{\"name\":%s}}}},\"scope\": {\"project\": {\"id\": %s}}}}",
                JSONObject.quote(user), JSONObject.quote(String.copyValueOf(passwd)), JSONObject.quote(domain),
                JSONObject.quote(projectId));
        } else {
            requestBody = String.format(
                "{\"auth\": {\"identity\":"
                    + "{\"methods\": [\"password\"],\"password\":{\"user\": "
                    + "{\"name\": %s,\"password\":%s,\"domain\":{\"name\":%s}}}},\"scope\": {\"domain\": "
                    + "{\"name\": %s}}}}",
                JSONObject.quote(user), JSONObject.quote(String.copyValueOf(passwd)), JSONObject.quote(domain),
                JSONObject.quote(domain));
        }

        try {
            PaasHttpResponse response = HttpUtil.post(iamEndpoint, "/v3/auth/tokens", headers, requestBody);

            // Any status outside 200–299 counts as failure. The entity is consumed to release the
            // connection before the exception is thrown.
            if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
                // 失败时关闭连接
                logger.error("login by passwd failed, status:{}, msg:{}", response.getStatusCode(),
                    response.getStatusMsg());
                response.consumeEntity();
                throw new AuthenticateException(String.format(
                    "login by passwd failed, status: %d, msg: %s", response.getStatusCode(), response.getStatusMsg()));
            } else {
                // The token string comes from the X-Subject-Token response header; the body
                // supplies the remaining fields.
                IamToken iamToken = parseToken(response);
                if (iamToken == null || iamToken.getTokenString() == null) {
                    logger.error("passwd login failed, token is empty");
                    throw new AuthenticateException("passwd login failed, token is empty.");
                }
                return iamToken;
            }
        } catch (Throwable e) {
            // This catch also wraps the AuthenticateExceptions thrown above, so a 401 surfaces as
            // "passwd login failed: login by passwd failed, status: 401, msg: ...".
            logger.error("passwd login failed: {}", e.getMessage());
            throw new AuthenticateException(String.format("passwd login failed: %s", e.getMessage()));
        }
    }

    @Override
    public IamSecretKey getSkByAk(String ak, IamAccount iamAccount, boolean useCache) throws AuthenticateException {
        // 主账号登录获取token
        IamToken iamToken = getTokenByPwd(null, iamAccount, useCache);
        // 根据ak查询sk
        if (ak == null || ak.trim().isEmpty()) {
            logger.error("ak is null or empty");
            throw new AuthenticateException(String.format("ak is null or empty"));
        }
        // getToken returns the same tokenString, which the private overload sends as X-Auth-Token.
        return getSkByAk(ak, iamToken.getToken(), useCache);
    }

    @Override
    public IamToken getTokenByAk(String projectId, String ak, String iamUser, String domain, char[] iamPwd,
        boolean useCache) throws AuthenticateException {
        // 检查是否已缓存
        String tokenCacheKey = getAkTokenCacheKey(ak, projectId);
        IamToken iamToken = null;
        if (useCache) {
            iamToken = CACHE_MANAGER.getItem(tokenCacheKey);
            // An expired cached token falls through and is replaced by the fresh one stored below.
            if (iamToken != null && !iamToken.isExpired()) {
                return iamToken;
            }
        }

        // 主账号登录获取token
        IamToken dtmToken = getTokenByPwd(null, iamUser, domain, iamPwd, useCache);

        // 根据ak,projectId获取token
        Map<String, String> headers = new HashMap<>(); // NOSONAR String literal will be duplicated by getSkByAk
        headers.put(TOKEN_HEAD_FIELD, dtmToken.getToken());
        headers.put("Content-Type", "application/json;charset=utf8");
        // The access-key login is authorised by the password token in the X-Auth-Token header.
        iamToken = loginByAccessKey(projectId, ak, headers);

        if (useCache) {
            // iamToken写入缓存
            CACHE_MANAGER.addItem(tokenCacheKey, iamToken);
            // domainId and userId come from the parsed access-key token. At the 100000-item limit,
            // either put is skipped silently if its key is new.
            CACHE_MANAGER.addItem(getAkCacheKey(iamToken.getDomainId(), iamToken.getUserId()), ak);
        }

        return iamToken;
    }

    @Override
    public IamToken getTokenByAk(String projectId, String ak, IamAccount iamAccount, boolean useCache)
        throws AuthenticateException {
        // 检查是否已缓存
        String tokenCacheKey = getAkTokenCacheKey(ak, projectId);
        IamToken iamToken = null;
        // Checking the cache here means a hit avoids decrypting the password at all; the inner
        // overload repeats the same check.
        if (useCache) {
            iamToken = CACHE_MANAGER.getItem(tokenCacheKey);
            if (iamToken != null && !iamToken.isExpired()) {
                return iamToken;
            }
        }

        // The decrypted characters are cleared right after the inner call returns.
        char[] passwd = iamAccount.getPasswd();
        IamToken token = getTokenByAk(projectId, ak, iamAccount.getUserName(), iamAccount.getDomainName(), passwd, useCache);
        CipherUtil.clearArray(passwd);
        return token;
    }

    /**
     * 主账号登录获取token
     *
     * @param iamAccount iamAccount contains iam user name, domain and password
     * @param useCache 是否使用缓存
     * @return IamToken
     * @throws AuthenticateException passwd login failed or UnknownHost
     */
    public IamToken getTokenByPwd(String projectId, IamAccount iamAccount, boolean useCache)
        throws AuthenticateException {
        // Same early cache check as above, done before getPasswd so a hit skips decryption.
        if (useCache) {
            String tokenCacheKey = getUserTokenCacheKey(projectId, iamAccount.getUserName(), iamAccount.getDomainName());
            IamToken iamToken = (IamToken)CACHE_MANAGER.getItem(tokenCacheKey);
            if (iamToken != null && !iamToken.isExpired()) {
                logger.info("get iam accout token by cache");
                return iamToken;
            }
        }
        
        char[] passwd = iamAccount.getPasswd();
        IamToken token = getTokenByPwd(projectId, iamAccount.getUserName(), iamAccount.getDomainName(), passwd, useCache);
        CipherUtil.clearArray(passwd);
        return token;
    }

    /**
     * 主账号登录获取token
     *
     * @param iamUser iamUser
     * @param domain domain
     * @param iamPwd iamPwd
     * @param useCache 是否使用缓存
     * @return IamToken
     * @throws AuthenticateException passwd login failed or UnknownHost
     */
    private IamToken getTokenByPwd(String projectId, String iamUser, String domain, char[] iamPwd, boolean useCache)
        throws AuthenticateException {
        IamToken iamToken = null;
        if (useCache) {
            String tokenCacheKey = getUserTokenCacheKey(projectId, iamUser, domain);

            iamToken = (IamToken)CACHE_MANAGER.getItem(tokenCacheKey);
            // On a miss or an expired token, log in again and overwrite the entry, which also
            // resets its timestamp to the cache's current clock.
            if (iamToken == null || iamToken.isExpired()) {
                logger.info("re get iam accout token");
                iamToken = authByPasswd(projectId, iamUser, domain, iamPwd);
                CACHE_MANAGER.addItem(tokenCacheKey, iamToken);
            }
        } else {
            // Without the cache, each call logs in, and the cache is neither read nor written.
            iamToken = authByPasswd(projectId, iamUser, domain, iamPwd);
        }

        return iamToken;
    }

    /**
     * 根据ak查询sk
     *
     * @param ak ak
     * @param opCredToken 操作认证的token
     * @param useCache 是否使用缓存
     * @return IamSecretKey
     * @throws AuthenticateException get sk from iam failed
     */
    private IamSecretKey getSkByAk(String ak, String opCredToken, boolean useCache) throws AuthenticateException {
        if (useCache) {
            // Secret keys are stored under the bare ak, in the same map as the token keys.
            IamSecretKey secretKey = CACHE_MANAGER.getItem(ak);
            if (secretKey != null && !secretKey.isExpired()) {
                logger.info("get sk by ak,find in cache");
                return secretKey;
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=utf8");
        headers.put(TOKEN_HEAD_FIELD, opCredToken);

        try {
            // The ak is placed into the request path by String.format and is not quoted or
            // encoded.
            PaasHttpResponse response = HttpUtil.get(iamEndpoint, String.format("/v3-huawei/access/%s", ak), headers);

            if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
                logger.error("get secret key by access key failed, status: {}, msg: {}", response.getStatusCode(),
                    response.getStatusMsg());
                response.consumeEntity();
                throw new AuthenticateException(String.format(
                    "get secret key by access key failed, status: %d, msg: %s", response.getStatusCode(),
                    response.getStatusMsg()));
            } else {
                // Only a 2xx response is parsed. The result is cached only when useCache is set.
                IamSecretKey secretKey = parseSecretKey(response);
                if (useCache) {
                    CACHE_MANAGER.addItem(ak, secretKey);
                }
                return secretKey;
            }
        } catch (Throwable e) {
            // Catches Throwable, so JSON errors and the ParseException from parseSecretKey are all
            // rethrown as AuthenticateException.
            logger.error("get secret key by access key failed: {}", e.getMessage());
            throw new AuthenticateException(
                String.format("get secret key by access key failed: %s", e.getMessage()));
        }
    }

    /**
     * 解析ak/sk返回的数据
     *
     * @param response 响应信息
     * @return IamSecretKey
     * @throws ParseException parse failed
     */
    private IamSecretKey parseSecretKey(PaasHttpResponse response) throws ParseException {
        try {
            // JSONObject.getString throws a runtime JSONException when access, secret or
            // expires_at is missing; the caller's catch wraps it.
            JSONObject respJson = new JSONObject(response.getResponseBody());
            String accessKey = respJson.getString("access");
            String secretKey = respJson.getString("secret");
            // expires_at is converted by TimeUtils.getUTCTime into the long stored as the key's
            // expiry.
            long expireAt = TimeUtils.getUTCTime(respJson.getString("expires_at"));
            
            return new IamSecretKey(accessKey, secretKey, expireAt);
        } catch (IOException e) {
            logger.error("parse secret key failed:{}", e.getMessage());
            // An IOException from reading the body is rethrown as a ParseException at offset 0.
            throw new ParseException(e.getMessage(), 0);
        }
    }
    
    private IamToken loginByAccessKey(String projectId, String accessKey, Map<String, String> headers) throws AuthenticateException {
        try {
            // Uses the access-key identity method and scopes the token to projectId. Auth headers
            // come from the caller.
            PaasHttpResponse response = HttpUtil.post(iamEndpoint, "/v3/auth/tokens",
                    headers, String.format(
                            "{\"auth\": {\"identity\": {\"methods\": [\"hw_access_key\"],\"hw_access_key\":"
                                    + "{\"access\": {\"key\": %s}}},\"scope\": {\"project\": {\"id\": %s}}}}",
                            JSONObject.quote(accessKey), JSONObject.quote(projectId)));

            if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
                logger.error("login by ak&projectId failed, status: {}, msg: {}", response.getStatusCode(),
                        response.getStatusMsg());
                response.consumeEntity();
                throw new AuthenticateException(String.format(
                        "login by ak&projectId failed, status: %d, msg: %s", response.getStatusCode(),
                        response.getStatusMsg()));
            } else {
                IamToken iamToken = parseToken(response);
                if (iamToken.getTokenString() == null) {
                    logger.error("accessKey login failed, token is empty.");
                    throw new AuthenticateException("accessKey login failed, token is empty.");
                }
                return iamToken;
            }
        } catch (Exception e) {
            logger.error("accessKey login failed: {}", e.getMessage());
            throw new AuthenticateException(String.format("accessKey login failed: %s", e.getMessage()));
        }
    }

    private IamToken parseToken(PaasHttpResponse response) throws IOException {
        // getHeader reads the first value only; if the header is absent, indexing the empty array
        // throws, and the callers' catch blocks turn that into an AuthenticateException.
        String tokenString = response.getHeader("X-Subject-Token");
        String responseBody = response.getResponseBody();

        return TokenUtils.parseToken(tokenString, new JSONObject(responseBody));
    }
}

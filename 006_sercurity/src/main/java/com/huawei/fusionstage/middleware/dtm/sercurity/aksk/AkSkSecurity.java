/*
 * Static AK/SK authentication shared by client and server, switched on only when the
 * iam-authenticate setting is "on" (case-insensitive). On the client side getClientAuthInfo signs
 * the AK, a millisecond time stamp, project id and app name, and returns them with the signature
 * but without the SK. On the server side checkAuthInfo checks that the map is complete, checks and
 * updates the AK lock state, recomputes the signature with the SK fetched from IAM, rejects stale
 * time stamps, then fetches a token by AK and checks app name, project and roles.
 * validateTokenBlocking instead takes a token plus its own IAM settings, decodes it against the
 * signing PEM (downloading the PEM files and retrying once), validates it and caches the decoded
 * JSON.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk;

import static com.huawei.fusionstage.middleware.dtm.sercurity.aksk.ConstantsDef.*;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.config.IScProxyOperator;
import com.huawei.fusionstage.middleware.dtm.sercurity.AbstractDtmSecurity;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamAccount;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamAuthcator;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamSecretKey;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamToken;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.HttpUtil;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.SignUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.StringUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.TcpSignUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.TokenUtils;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.slf4j.Logger;

public class AkSkSecurity {
    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Maps a raw token string to its decoded JSON, shared across threads; decodeToken reads it
     * through TokenUtils.checkPkiTokenInCache and validateTokenBlocking writes to it.
     */
    private static final Map<String, JSONObject> TOKEN_CACHE = new ConcurrentHashMap<>();

    /**
     * Resolved once when the class is initialized; checkAuthInfo asks it for the ordered app names
     * of a project.
     */
    private static final IScProxyOperator SC_PROXY_OPERATOR = (IScProxyOperator) DynamicModuleLoaderUtil
            .getDynamicModuleSingleton(IScProxyOperator.class);

    /**
     * The IAM client and the admin account are built from properties read when the class is
     * initialized and are not reassigned, so later property changes do not reach them.
     */
    private static IamAuthcator authcator = new IamAuthcator(PropertiesUtils.getStringProperty(GLOBAL_IAM_ENDPOINT));

    private static IamAccount iamAdminAccount = new IamAccount(PropertiesUtils.getStringProperty(IAM_ADMIN_USER),
            PropertiesUtils.getStringProperty(IAM_ADMIN_USER_PASSWD),
            PropertiesUtils.getStringProperty(IAM_BUSSINESS_KEY), OP_SERVICE);

    /**
     * A missing setting defaults to "off", and any value other than "on" turns checks off; when
     * on, each of the four client properties must be present or PropertiesInvalidException is
     * thrown.
     */
    private static boolean checkClientProperties() throws PropertiesInvalidException {
        if (PropertiesUtils.getStringProperty(IAM_AUTHENTICATE, "off").equalsIgnoreCase("on")) {
            PropertiesUtils.assertHasStringProperty(AK);
            PropertiesUtils.assertHasStringProperty(SK);
            PropertiesUtils.assertHasStringProperty(PROJECT_ID);
            PropertiesUtils.assertHasStringProperty(DTM_APP_NAME);
            return true;
        }
        return false;
    }

    public static Map<String, String> getClientAuthInfo() throws PropertiesInvalidException {
        boolean needAuth = checkClientProperties();

        Map<String, String> authInfo = new HashMap<>();
        if (needAuth) {
            try {
                final String ak = PropertiesUtils.getStringProperty(AK);
                final String sk = PropertiesUtils.getStringProperty(SK);
                final String projectId = PropertiesUtils.getStringProperty(PROJECT_ID);
                final String dtmAppName = PropertiesUtils.getStringProperty(DTM_APP_NAME);
                // The millisecond time stamp is both signed and sent, so the server can recompute
                // the signature and check that it is no older than MAX_REQUEST_ALIVE_TIME.
                final String timeStamp = String.valueOf(System.currentTimeMillis());
                // Only the signature leaves the client; the SK is used here and never put into the
                // returned map, which holds five entries.
                final String akSkSign = TcpSignUtils.signRequest(ak, sk, timeStamp, projectId, dtmAppName);
                authInfo.put(AK, ak);
                authInfo.put(TIME_STAMP, timeStamp);
                authInfo.put(PROJECT_ID, projectId);
                authInfo.put(DTM_APP_NAME, dtmAppName);
                authInfo.put(AK_SK_SIGN, akSkSign);
            } catch (Exception e) {
                // Any signing failure is rethrown as PropertiesInvalidException with the original
                // exception as its cause.
                throw new PropertiesInvalidException(e.getMessage(), e);
            }
        }

        return authInfo;
    }

    private static boolean checkServerProperties() throws PropertiesInvalidException {
        if (PropertiesUtils.getStringProperty(IAM_AUTHENTICATE, "off").equalsIgnoreCase("on")) {
            PropertiesUtils.assertHasStringProperty(GLOBAL_IAM_ENDPOINT);
            PropertiesUtils.assertHasStringProperty(IAM_ADMIN_USER);
            PropertiesUtils.assertHasStringProperty(IAM_ADMIN_USER_PASSWD);
            PropertiesUtils.assertHasStringProperty(IAM_BUSSINESS_KEY);
            return true;
        }
        return false;
    }

    /**
     * Steps run in this order: server settings, completeness, lock check, signature check, token
     * lookup, token validation. When server auth is off the method returns at once and accepts any
     * map.
     */
    public static void checkAuthInfo(Map<String, String> authInfos) throws AuthenticateException {
        try {
            if (!checkServerProperties()) {
                return;
            }
        } catch (PropertiesInvalidException e) {
            throw new AuthenticateException(e.getMessage());
        }

        // Only the presence of the five keys is checked here; verifySignInfo rejects an empty ak
        // or project id.
        if (!authInfos.containsKey(AK) || !authInfos.containsKey(DTM_APP_NAME) || !authInfos.containsKey(PROJECT_ID)
                || !authInfos.containsKey(AK_SK_SIGN) || !authInfos.containsKey(TIME_STAMP)) {
            logger.error("auth infos not complete.");
            throw new AuthenticateException("auth infos not complete");
        }

        final String ak = authInfos.get(AK);
        final String dtmAppName = authInfos.get(DTM_APP_NAME);
        final String projectId = authInfos.get(PROJECT_ID);

        // A locked AK is still recorded as a failure before it is rejected.
        if (SignUtils.isAkLocked(ak)) {
            SignUtils.onFailed(ak);
            throw new AuthenticateException("the user ak: " + ak + " is locked.");
        }

        // Both a wrong signature and a stale time stamp count as failures; success is recorded
        // before the token checks, so later token failures do not count against the AK.
        try {
            verifySignInfo(authInfos);
            SignUtils.onSucceed(ak);
            logger.info("the user ak:{} sign ok", ak);
        } catch (AuthenticateException e) {
            SignUtils.onFailed(ak);
            throw e;
        }
        IamToken token = getTokenByAk(authInfos);

        try {
            // A ConfigException raised in this block becomes an AuthenticateException that keeps
            // only its message.
            String orderDtmAppNames = SC_PROXY_OPERATOR.getOrderDtmAppName(projectId);
            validateToken(token, projectId, dtmAppName, orderDtmAppNames);
        } catch (ConfigException e) {
            throw new AuthenticateException(e.getMessage());
        }

    }

    /**
     * Reads the on/off switch from the supplied map, not from properties, and then requires all
     * seven manager keys.
     */
    private static boolean checkManagerAuthInfo(Map<String, String> authInfo) throws AuthenticateException {
        if (authInfo.getOrDefault(IAM_AUTHENTICATE, "off").equalsIgnoreCase("on")) {
            AbstractDtmSecurity.assertContainKey(authInfo, GLOBAL_IAM_ENDPOINT);
            AbstractDtmSecurity.assertContainKey(authInfo, IAM_SIGN_PEM_FILE);
            AbstractDtmSecurity.assertContainKey(authInfo, IAM_CA_PEM_FILE);
            AbstractDtmSecurity.assertContainKey(authInfo, TOKEN);
            AbstractDtmSecurity.assertContainKey(authInfo, DTM_APP_NAME);
            AbstractDtmSecurity.assertContainKey(authInfo, ORDER_DTM_APP_NAME);
            AbstractDtmSecurity.assertContainKey(authInfo, PROJECT_ID);
            return true;
        }
        return false;
    }

    /**
     * A token that is already cached skips decoding but is still validated on every call; the
     * decoded JSON is cached only after validateToken succeeds.
     */
    public static void validateTokenBlocking(Map<String, String> authInfo) throws AuthenticateException {
        if (!checkManagerAuthInfo(authInfo)) {
            return;
        }

        final String token = authInfo.get(TOKEN);
        final String projectId = authInfo.get(PROJECT_ID);
        final String dtmAppName = authInfo.get(DTM_APP_NAME);
        final String orderDtmAppNames = authInfo.get(ORDER_DTM_APP_NAME);
        final String globalIamEndpoint = authInfo.get(GLOBAL_IAM_ENDPOINT);
        final String iamCaPemFile = authInfo.get(IAM_CA_PEM_FILE);
        final String iamSignPemFile = authInfo.get(IAM_SIGN_PEM_FILE);
        JSONObject tokenJson = decodeToken(token, globalIamEndpoint, iamCaPemFile, iamSignPemFile);
        IamToken iamToken = TokenUtils.parseToken(token, tokenJson);
        validateToken(iamToken, projectId, dtmAppName, orderDtmAppNames);
        TOKEN_CACHE.put(token, tokenJson);
    }

    /**
     * A cache hit returns at once; otherwise the token is decoded with the local signing PEM, and
     * if that fails the PEM files are downloaded and decoding is tried once more, and a second
     * failure propagates.
     */
    public static JSONObject decodeToken(String token, String globalIamEndpoint, String iamCaPemFile,
            String iamSignPemFile) throws AuthenticateException {
        String strToken = null;

        if (TokenUtils.checkPkiTokenInCache(TOKEN_CACHE, token)) {
            return TOKEN_CACHE.get(token);
        }

        try {
            strToken = TokenUtils.decodeToken(token, iamSignPemFile, false);
        } catch (AuthenticateException e) {
            try {
                logger.info("start download iam pem");
                downloadPemFileBlocking(globalIamEndpoint, iamCaPemFile, iamSignPemFile);
            } catch (Exception ex) {
                // A download failure is reported with its message only.
                throw new AuthenticateException("download iam pem file failed:" + ex.getMessage());
            }
            strToken = TokenUtils.decodeToken(token, iamSignPemFile, true);
        }

        return new JSONObject(strToken);
    }

    /**
     * The CA file is downloaded before the signing certificate, both with the same JSON headers,
     * so if the first download throws, the second is not attempted.
     */
    private static void downloadPemFileBlocking(String globalIamEndpoint, String caFile, String signFile)
            throws Exception {
        Map<String, String> requestHeader = new HashMap<>();
        requestHeader.put("accept", "application/json");
        requestHeader.put("Content-Type", "application/json; charset=utf8");
        requestHeader.put("connection", "Keep-Alive");

        HttpUtil.downloadFile(globalIamEndpoint, CA_URL, requestHeader, caFile);
        HttpUtil.downloadFile(globalIamEndpoint, SIGNING_URL, requestHeader, signFile);
    }

    /**
     * Recomputes the signature from the received fields with the SK that IAM returns for the AK,
     * and compares it with the received one before checking freshness.
     */
    private static void verifySignInfo(Map<String, String> authInfos) throws AuthenticateException {
        final String ak = authInfos.get(AK);
        final String projectId = authInfos.get(PROJECT_ID);
        final String timeStamp = authInfos.get(TIME_STAMP);
        final String akskSign = authInfos.get(AK_SK_SIGN);
        final String dtmAppName = authInfos.get(DTM_APP_NAME);
        logger.info("current auth infos:{}, {}, {}, {}", ak, projectId, timeStamp, dtmAppName);

        // Rejected here, before any call to IAM.
        if (StringUtils.checkStringEmpty(ak, projectId)) {
            throw new AuthenticateException("ak or projectId is null or empty.");
        }
        IamSecretKey secretKey = authcator.getSkByAk(ak, iamAdminAccount, true);
        String signInfo = null;
        long signedAt;
        try {
            signInfo = TcpSignUtils.signRequest(ak, secretKey.getSecretKey(), timeStamp, projectId, dtmAppName);
            // Parsing inside the try turns a non-numeric time stamp into an AuthenticateException.
            signedAt = Long.parseLong(timeStamp);
        } catch (Exception e) {
            throw new AuthenticateException(e.getMessage(), e);
        }
        if (!signInfo.equals(akskSign)) {
            logger.info("verify ak:{} sign info failed", ak);
            throw new AuthenticateException("verify ak/sk sign info failed");
        }
        // the signed time stamp must lie within MAX_REQUEST_ALIVE_TIME of now, so a captured auth
        // info cannot be replayed later
        if (Math.abs(System.currentTimeMillis() - signedAt) > MAX_REQUEST_ALIVE_TIME) {
            // For example, a stamp of 1000000 checked at 1012000 differs by 12000 and is rejected,
            // while one checked at 1009000 passes; Math.abs applies the same limit to stamps in
            // the future.
            throw new AuthenticateException("auth info time stamp out of date");
        }
    }

    /**
     * The token is looked up by project id and AK through the admin account.
     */
    private static IamToken getTokenByAk(Map<String, String> authInfos) throws AuthenticateException {
        final String ak = authInfos.get(AK);
        final String projectId = authInfos.get(PROJECT_ID);

        return authcator.getTokenByAk(projectId, ak, iamAdminAccount, true);
    }

    /**
     * The app-name, project-id and role checks run in this order, and the first one that fails
     * throws.
     */
    private static void validateToken(IamToken token, String projectId, String dtmAppName, String orderDtmAppNames)
            throws AuthenticateException {
        TokenUtils.checkDtmAppName(orderDtmAppNames, projectId, dtmAppName);
        TokenUtils.checkProjectId(token.getProjectId(), projectId);
        TokenUtils.checkRole(token.getRoles());
    }

    public static IamToken getLicenseToken(IamAuthcator authcator, IamAccount account) throws AuthenticateException {
        return authcator.getTokenByPwd(null, account, true);
    }
}

package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

import com.huawei.fusionstage.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.fusionstage.middleware.dtm.common.util.FileUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamRole;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamToken;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.DatatypeConverter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TokenUtils
 *
 */
public class TokenUtils {
    /**
     * Role names that are accepted when checking a token
     */
    private static final Set<String> MATCH_ROLE_SET = new HashSet<>();

    /**
     * Pem file contents keyed by file path, shared across threads; an entry is replaced whenever
     * the file is read again.
     */
    private static Map<String, String> signPemFileCache = new ConcurrentHashMap<>();

    static {
        MATCH_ROLE_SET.add("te_admin");
        MATCH_ROLE_SET.add("te_buzz");
        MATCH_ROLE_SET.add("te_dev");
        MATCH_ROLE_SET.add("te_opr");
        MATCH_ROLE_SET.add("op_service");
        MATCH_ROLE_SET.add("secu_admin");
        MATCH_ROLE_SET.add("svcstg_opr");
        MATCH_ROLE_SET.add("svcstg_adm");
        MATCH_ROLE_SET.add("svcstg_dev");
    }

    /**
     * Method checkRole.
     * Check token role
     *
     * @param iamRoleList List<IamRole>
     * @throws AuthenticateException when check token role failed when check token role.
     */
    public static void checkRole(List<IamRole> iamRoleList) throws AuthenticateException {
        // One role in the accepted set is enough to pass; an empty list always throws.
        for (IamRole role : iamRoleList) {
            if (MATCH_ROLE_SET.contains(role.getName())) {
                return;
            }
        }
        throw new AuthenticateException("check token role failed");
    }

    /**
     * Method checkRole.
     * Check token role
     *
     * @param object JSONObject
     * @throws AuthenticateException when check token role failed when check token role.
     */
    public static void checkRole(JSONObject object) throws AuthenticateException {
        // Throws a JSONException rather than AuthenticateException when "token" or "roles" is
        // absent.
        JSONArray rolesJsonArray = object.getJSONObject("token").getJSONArray("roles");

        List<IamRole> roles = new ArrayList<IamRole>();
        for (int i = 0; i < rolesJsonArray.length(); i++) {
            JSONObject roleJsonObject = rolesJsonArray.getJSONObject(i);

            // Each role must carry both "id" and "name" as strings, or parsing fails before any
            // role is checked.
            IamRole paasRole = new IamRole(roleJsonObject.getString("id"), roleJsonObject.getString("name"));
            roles.add(paasRole);
        }
        checkRole(roles);
    }


    /**
     * checkProjectId
     * check projectId
     *
     * @param tokenProjectId project id of the token
     * @param projectId      expected project id
     * @throws AuthenticateException when projectId in order is not same as project id.
     */
    public static void checkProjectId(String tokenProjectId, String projectId) throws AuthenticateException {
        // projectId must not be null; a null tokenProjectId never matches and throws.
        if (!projectId.equals(tokenProjectId)) {
            throw new AuthenticateException("check projectId failed");
        }
    }

    /**
     * checkDtmAppName
     *
     * @param orderDtmAppNames dtmappnames in order
     * @param projectId        projectId
     * @param dtmAppName       dtmAppName
     * @throws AuthenticateException check dtmappname failed
     */
    public static void checkDtmAppName(String orderDtmAppNames, String projectId, String dtmAppName)
            throws AuthenticateException {
        // Comma-separated and matched exactly, with no trimming or case folding, so "a, b" yields
        // " b", which does not match "b".
        List<String> dtmAppNameList = Arrays.asList(orderDtmAppNames.split(","));
        if (!dtmAppNameList.contains(dtmAppName)) {
            throw new AuthenticateException(
                    "project:" + projectId + " not contain dtmappname:" + dtmAppName);
        }
    }

    /**
     * check token in cache, whether it is expired
     *
     * @param cache
     * @param token
     * @return true when token in cache and it is not expired return true.
     * @throws AuthenticateException when check token role failed in check token.
     */
    public static boolean checkPkiTokenInCache(Map<String, JSONObject> cache, String token)
            throws AuthenticateException {
        // A cache miss and an expired entry both return false, so the caller cannot tell them
        // apart; only a role failure throws.
        if (!cache.containsKey(token)) {
            return false;
        }

        if (isExpired(cache.get(token))) {
            return false;
        }

        // Roles are checked only for an entry that is present and not expired.
        checkRole(cache.get(token));
        return true;
    }

    /**
     * Check token whether it is expired.
     *
     * @param object JSONObject
     * @return result whether expired.
     */
    public static boolean isExpired(JSONObject object) {
        // Anything missing or unparsable counts as expired, so a malformed entry is never
        // accepted.
        if (object == null) {
            return true;
        }
        JSONObject jsonObject = object.getJSONObject("token");
        if (jsonObject == null) {
            return true;
        }
        String expires = jsonObject.getString("expires_at");
        if (expires == null) {
            return true;
        }
        Long expireTime;

        try {
            // read as an ISO UTC instant, its fraction (such as six digits) a fraction of a second
            expireTime = TimeUtils.getUTCTime(expires);
        } catch (ParseException pex) {
            return true;
        }
        Long nowTime = System.currentTimeMillis();

        // At exactly the expiry millisecond the token still counts as valid.
        return nowTime > expireTime;
    }

    /**
     * Method parseToken.
     *
     * @param token           token
     * @param tokenJsonObject JSONObject
     * @return parsed IamToken.
     */
    public static IamToken parseToken(String token, JSONObject tokenJsonObject) {
        // "expires_at", "issued_at", "user" with its "domain", and "roles" are required and throw
        // when absent; "project" and "OS-FEDERATION" are optional and stay null.
        JSONObject tokenItemJsonObject = tokenJsonObject.getJSONObject("token");

        String expiresTimeString = tokenItemJsonObject.getString("expires_at");
        String issuedTimeString = tokenItemJsonObject.getString("issued_at");
        String userId = tokenItemJsonObject.getJSONObject("user").getString("id");
        String userName = tokenItemJsonObject.getJSONObject("user").getString("name");
        JSONObject federation = null;
        if (tokenItemJsonObject.getJSONObject("user").has("OS-FEDERATION")) {
            federation = tokenItemJsonObject.getJSONObject("user").getJSONObject("OS-FEDERATION");
        }

        String tokenProjectId = null;
        JSONObject projectJsonObject = null;
        if (tokenItemJsonObject.has("project")) {
            projectJsonObject = tokenItemJsonObject.getJSONObject("project");
            tokenProjectId = projectJsonObject.getString("id");
        }
        String domainId = tokenItemJsonObject.getJSONObject("user").getJSONObject("domain").getString("id");
        String domainName = tokenItemJsonObject.getJSONObject("user").getJSONObject("domain").getString("name");
        JSONArray rolesJsonArray = tokenItemJsonObject.getJSONArray("roles");

        List<IamRole> roles = new ArrayList<>();
        for (int i = 0; i < rolesJsonArray.length(); i++) {
            JSONObject roleJsonObject = rolesJsonArray.getJSONObject(i);

            IamRole paasRole = new IamRole(roleJsonObject.getString("id"), roleJsonObject.getString("name"));
            roles.add(paasRole);
        }

        // Parsed as xsd:dateTime, which accepts more layouts than the UTC instant in isExpired.
        Calendar expiresTime = DatatypeConverter.parseDateTime(expiresTimeString);
        Calendar issuedAtTime = DatatypeConverter.parseDateTime(issuedTimeString);

        return new IamToken(token, expiresTime.getTimeInMillis(), issuedAtTime.getTimeInMillis(), userId, tokenProjectId,
                domainId, domainName, roles).setUserName(userName).setFederation(federation);
    }

    /**
     * Method decodeToken.
     *
     * @param token          token
     * @param signingPemFile path of the signing pem file
     * @param readPemFile    whether to reread the pem file instead of using the cache
     * @return decoded token
     * @throws AuthenticateException when decode token failed in decode token.
     */
    public static String decodeToken(final String token, final String signingPemFile, boolean readPemFile)
            throws AuthenticateException {
        // The cache is keyed by path, so two paths to the same file are cached separately.
        String signPem = signPemFileCache.get(signingPemFile);
        // read the signing pem file when forced or not yet cached
        if (readPemFile || StringUtils.isEmpty(signPem)){
            try {
                signPem = FileUtils.readFile(signingPemFile);
            } catch (IOException ie) {
                throw new AuthenticateException("read file failed");
            }
            // Reached only after a successful read, so a failed read leaves the earlier cached
            // contents in place.
            signPemFileCache.put(signingPemFile, signPem);
        }
        String decodeToken = PkiParse.decodeToken(token, signPem);
        // Both a null and an empty decode result are rejected.
        if (StringUtils.isEmpty(decodeToken)) {
            throw new AuthenticateException("decode token failed, result is null");
        }
        return decodeToken;
    }
}

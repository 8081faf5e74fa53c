/*
 * Abstract ISecurity base whose authentication methods all hand off to the static methods of
 * AkSkSecurity, so every subclass shares one AK/SK and IAM token scheme and only supplies its own
 * encrypt and decrypt. It also offers assertContainKey, which AkSkSecurity uses to check the
 * manager auth map before validating a token.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity;

import com.huawei.fusionstage.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurity;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.AkSkSecurity;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamAccount;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam.IamAuthcator;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 安全服务抽象类，获取鉴权信息及校验
 */
public abstract class AbstractDtmSecurity implements ISecurity {
    /**
     * 上场景鉴权信息中是否包含某个key
     *
     * @param authInfo 鉴权信息
     * @param key key
     * @throws AuthenticateException 鉴权信息不包含key
     */
    public static void assertContainKey(Map<String, String> authInfo, String key)
            throws AuthenticateException {
        // An absent key and a key whose value StringUtils.isEmpty reports as empty are rejected
        // the same way, and the message names the key.
        if (!authInfo.containsKey(key) || StringUtils.isEmpty(authInfo.get(key))) {
            throw new AuthenticateException("auth info don't contain key or key is empty :" + key);
        }
    }

    /**
     * Logs in by password through the given authcator with no project id, then returns only the
     * token string from the resulting IamToken.
     */
    public static String getLicenseToken(IamAuthcator authcator, IamAccount account) throws AuthenticateException{
        return AkSkSecurity.getLicenseToken(authcator, account).getToken();
    }

    @Override
    public Map<String, String> getClientAuthInfo() throws PropertiesInvalidException {
        // Returns an empty map when iam-authenticate is not "on"; otherwise returns the signed
        // client fields built by AkSkSecurity.
        return AkSkSecurity.getClientAuthInfo();
    }

    @Override
    public void checkAuthInfo(Map<String, String> authInfos) throws AuthenticateException {
        AkSkSecurity.checkAuthInfo(authInfos);
    }

    @Override
    public void validateTokenBlocking(Map<String, String> authInfo) throws AuthenticateException {
        AkSkSecurity.validateTokenBlocking(authInfo);
    }

    @Override
    public JSONObject decodeToken(String token, String globalIamEndpoint, String iamCaPemFile, String iamSignPemFile)
            throws AuthenticateException{
        return AkSkSecurity.decodeToken(token, globalIamEndpoint, iamCaPemFile, iamSignPemFile);
    }


}

package com.huawei.middleware.dtm.common.module.security;

import com.huawei.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.middleware.dtm.common.module.configuration.IConfigOperator;

import java.util.Map;

/**
 * Every failure is reported by throwing AuthenticateException instead of returning a flag. The
 * class names are unchecked strings.
 */
public interface ISecurity {
    public static final String DTM_SECURITY_JAR_NAME = "dtm-security";
    public static final String DTM_SECURITY_CLS_NAME_DEFAULT = "com.huawei.middleware.dtm.security.DtmSecurityImpl";
    /**
     * This names ISecurityImpl in this package, which accepts all auth input. decrypt returns
     * char[] so the caller can overwrite the password after use, which an immutable String would
     * not allow.
     */
    public static final String DTM_SECURITY_CLS_NAME_API_DEFAULT =
            "com.huawei.middleware.dtm.common.module.security.ISecurityImpl";

    /**
     * get client auth info
     *
     * @return client auth info map
     * @throws AuthenticateException
     */
    public Map<String, String> getClientAuthInfo() throws AuthenticateException;

    /**
     * set config operator
     *
     * @param configOperator config operator
     */
    void setConfigOperator(final IConfigOperator configOperator);

    /**
     * check auth infos
     *
     * @param authInfos client auth info map
     * @throws AuthenticateException
     */
    public void checkAuthInfo(Map<String, String> authInfos) throws AuthenticateException;

    /**
     * validate token blocking
     *
     * @param authInfo authentication information
     * @throws AuthenticateException
     */
    void validateTokenBlocking(Map<String, String> authInfo) throws AuthenticateException;

    /**
     * decrypt the encryptPassword
     *
     * @param businessKey dtm server side's business key
     * @param encryptPassword the encrypted password
     * @return decrypted password in char[]
     * @throws AuthenticateException
     */
    char[] decrypt(String businessKey, String encryptPassword) throws AuthenticateException;
}

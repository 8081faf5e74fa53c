/*
 * Fallback security module that skips authentication: it supplies no client credentials, accepts
 * every auth map and token without checks, ignores the config operator, and refuses to decrypt
 * passwords by throwing.
 */
package com.huawei.middleware.dtm.common.module.security;

import com.huawei.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.middleware.dtm.common.module.configuration.IConfigOperator;

import java.util.Collections;
import java.util.Map;

public class ISecurityImpl implements ISecurity {

    @Override
    public Map<String, String> getClientAuthInfo() throws AuthenticateException {
        // The empty map is immutable, so a caller that tries to add entries gets an
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }

    @Override
    public void setConfigOperator(IConfigOperator configOperator) {
        // default impl - no need to care about config
    }

    @Override
    public void checkAuthInfo(Map<String, String> authInfos) throws AuthenticateException{
        // default impl does nothing
    }

    @Override
    public void validateTokenBlocking(Map<String, String> authInfo) throws AuthenticateException {
        // default impl does nothing
    }

    @Override
    public char[] decrypt(String businessKey,String encryptPassword) throws AuthenticateException {
        // Decryption has no fallback, so callers must handle this exception.
        throw new AuthenticateException("no default implement with method: decrypt");
    }

}

/*
 * Provides a fallback ISecurity that performs no checks: authentication and token validation
 * accept everything, and the key-based encrypt and decrypt return content unchanged. The keyless
 * pair is plain Base64 using the platform default charset. decodeToken yields an empty JSONObject,
 * and getClientAuthInfo returns a new empty map on each call.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.security;

import com.huawei.fusionstage.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 认证默认类
 *
 */
@IModulePriority(priority = Integer.MAX_VALUE)
public class ISecurityImplDefault implements ISecurity {

    @Override
    public void checkAuthInfo(Map<String, String> authInfo) throws AuthenticateException {
        // 默认不做安全校验
    }

    /**
     * 获取client认证信息
     *
     * @return 认证数据
     */
    @Override
    public Map<String, String> getClientAuthInfo() {
        return new HashMap<>();
    }

    /**
     * 解密接口
     *
     * @param content 加密内容
     * @param businessKey 密钥KUID
     * @return 解密后的内容
     */
    @Override
    public String decrypt(String content, String businessKey) {
        return content;
    }

    /**
     * 解密算法
     *
     * @param content 加密内容
     * @return 解密后的内容
     */
    @Override
    public String decrypt(String content) {
        // Any failure, such as text that is not Base64 or null content, returns content as given:
        // "aGk=" gives "hi", but "hi!" comes back unchanged.
        try {
            byte[] decode = Base64.getDecoder().decode(content);
            // Empty input decodes to an empty array and is returned as passed.
            if (decode == null || decode.length <= 0) {
                return content;
            }

            return new String(decode);
        } catch (Throwable e) {
            return content;
        }
    }

    /**
     * 加密接口
     *
     * @param content 加密内容
     * @param businessKey 密钥KUID
     * @return 加密后的内容
     */
    @Override
    public String encrypt(String content, String businessKey) {
        return content;
    }

    /**
     * 加密算法
     *
     * @param content 加密内容
     * @return 加密后的内容
     */
    @Override
    public String encrypt(String content) {
        // content must not be null here, since nothing catches the exception from getBytes;
        // encrypt("hi") gives "aGk=".
        return Base64.getEncoder().encodeToString(content.getBytes());
    }

    @Override
    public void validateTokenBlocking(Map<String, String> authInfo) throws AuthenticateException {
        // 默认不做安全校验
    }

    @Override
    public JSONObject decodeToken(String token, String globalIamEndpoint, String iamCaPemFile, String iamSignPemFile)
        throws AuthenticateException {
        return new JSONObject();
    }
}

package com.huawei.fusionstage.middleware.dtm.common.module.security;

import com.huawei.fusionstage.middleware.dtm.common.exception.AuthenticateException;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;

import java.util.Map;

import org.json.JSONObject;

/**
 * 认证接口类
 *
 */
@IDynamicModule
public interface ISecurity {

    /**
     * 校验客户端认证信息
     *
     * @param authInfo 校验请求内容
     * @throws AuthenticateException 认证异常
     */
    void checkAuthInfo(Map<String, String> authInfo) throws AuthenticateException;

    /**
     * 获取client认证信息
     *
     * @return 认证数据
     * @throws PropertiesInvalidException 读取配置异常
     */
    Map<String, String> getClientAuthInfo() throws PropertiesInvalidException;

    /**
     * 解密接口
     *
     * @param content 加密内容
     * @param businessKey 密钥KUID
     * @return 解密后的内容
     */
    String decrypt(String content, String businessKey);

    /**
     * 解密算法 B64 DECODE
     *
     * @param content 加密内容
     * @return 解密后的内容
     */
    String decrypt(String content);

    /**
     * 加密接口
     *
     * @param content 加密内容
     * @param businessKey 密钥KUID
     * @return 加密后的内容
     */
    String encrypt(String content, String businessKey);

    /**
     * 加密算法 B64 ENCODE
     *
     * @param content 加密内容
     * @return 加密后的内容
     */
    String encrypt(String content);

    /**
     * Iam token校验接口
     *
     * @throws AuthenticateException 认证异常
     */
    void validateTokenBlocking(Map<String, String> authInfo) throws AuthenticateException;

    /**
     * 解析IAM token
     *
     * @param token token
     * @param globalIamEndpoint globalIamEndpoint
     * @param iamCaPemFile iamCaPemFile
     * @param iamSignPemFile iamSignPemFile
     * @return tokenInfo
     * @throws AuthenticateException AuthenticateException
     */
    @SuppressWarnings("checkstyle:all")
    JSONObject decodeToken(String token, String globalIamEndpoint, String iamCaPemFile, String iamSignPemFile) throws AuthenticateException;
}

package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam;

import com.huawei.fusionstage.middleware.dtm.common.exception.AuthenticateException;

/**
 * Contract for getting IAM tokens and secret keys by password or access key. Passwords travel as
 * char[] so callers can clear them after the call. The useCache flag allows an unexpired earlier
 * result to be returned instead of calling IAM again.
 */
public interface IAuthcator {
    /**
     * 用户名密码认证
     *
     * @param user user name
     * @param domain domain name
     * @param password user password
     * @return IamToken
     * @throws AuthenticateException passwd authentication failed
     */
    IamToken authByPasswd(String projectId, String user, String domain, char[] password)
        throws AuthenticateException;

    /**
     * 根据ak查询sk
     *
     * @param ak ak
     * @param iamAccount iamAccount contains iam user name, domain
     * @param useCache 是否使用缓存
     * @return sk
     * @throws AuthenticateException get sk from iam failed
     */
    IamSecretKey getSkByAk(String ak, IamAccount iamAccount, boolean useCache) throws AuthenticateException;

    /**
     * 根据ak,projectId获取token
     *
     * @param ak create token need the ak
     * @param projectId create token need the projectId
     * @param iamUser iam user name
     * @param domain domain name
     * @param iamPwd iam password
     * @param useCache 是否使用缓存
     * @return IamToken
     * @throws AuthenticateException login by aksk failed
     */
    IamToken getTokenByAk(String projectId, String ak, String iamUser, String domain, char[] iamPwd, boolean useCache)
        throws AuthenticateException;

    /**
     * 根据ak,projectId获取token
     * 
     * @param projectId projectId
     * @param ak ak
     * @param iamAccount iamAccount contains iam user name, domain and password
     * @param useCache 是否使用缓存
     * @return IamToken
     * @throws AuthenticateException login by aksk failed
     */
    IamToken getTokenByAk(String projectId, String ak, IamAccount iamAccount, boolean useCache)
        throws AuthenticateException;
}

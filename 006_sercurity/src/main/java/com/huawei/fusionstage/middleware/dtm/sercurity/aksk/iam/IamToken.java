/*
 * A mutable holder for an IAM token string and the identity fields parsed with it: user, project,
 * domain, roles and federation. The constructors all chain to the eight-argument one, which leaves
 * userName and federation null; those two are set only through their setters. Every setter returns
 * this, so fields can be filled in one chained expression. isExpired treats expiresTime as epoch
 * milliseconds and a null expiry as never expiring. IamAuthcator relies on that check before
 * reusing a cached token.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam;

import java.util.List;

import org.json.JSONObject;

public class IamToken {
    private String tokenString;

    /**
     * Epoch milliseconds, compared with System.currentTimeMillis by isExpired; null means no
     * expiry.
     */
    private Long expiresTime;

    private Long issuedAtTime;

    private String userId;

    private String projectId;

    private String domainId;

    private String domainName;

    private String userName;

    private List<IamRole> roles;

    private JSONObject federation;

    /**
     * Leaves every field but the token string and expiry null.
     */
    public IamToken(String tokenString, Long expiresTime) {
        this(tokenString, expiresTime, null, null, null, null);
    }

    public IamToken(String tokenString, Long expiresTime, Long issuedAtTime, String userId, String projectId,
        String domainId) {
        this(tokenString, expiresTime, issuedAtTime, userId, projectId, domainId, null);
    }

    public IamToken(String tokenString, Long expiresTime, Long issuedAtTime, String userId, String projectId,
        String domainId, String domainName) {
        this(tokenString, expiresTime, issuedAtTime, userId, projectId, domainId, domainName, null);
    }

    /**
     * Stores the roles reference as given, without copying it.
     */
    public IamToken(String tokenString, Long expiresTime, Long issuedAtTime, String userId, String projectId,
        String domainId, String domainName, List<IamRole> roles) {
        this.tokenString = tokenString;
        this.expiresTime = expiresTime;
        this.issuedAtTime = issuedAtTime;
        this.userId = userId;
        this.projectId = projectId;
        this.domainId = domainId;
        this.domainName = domainName;
        this.roles = roles;
    }

    public String getTokenString() {
        return tokenString;
    }

    public IamToken setTokenString(String tokenString) {
        this.tokenString = tokenString;
        return this;
    }

    public Long getExpiresTime() {
        return expiresTime;
    }

    public IamToken setExpiresTime(Long expiresTime) {
        this.expiresTime = expiresTime;
        return this;
    }

    public Long getIssuedAtTime() {
        return issuedAtTime;
    }

    public IamToken setIssuedAtTime(Long issuedAtTime) {
        this.issuedAtTime = issuedAtTime;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public IamToken setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getProjectId() {
        return projectId;
    }

    public IamToken setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public String getDomainId() {
        return domainId;
    }

    public IamToken setDomainId(String domainId) {
        this.domainId = domainId;
        return this;
    }

    public String getDomainName() {
        return domainName;
    }

    public IamToken setDomainName(String domainName) {
        this.domainName = domainName;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public IamToken setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public List<IamRole> getRoles() {
        return roles;
    }

    public IamToken setRoles(List<IamRole> roles) {
        this.roles = roles;
        return this;
    }

    public JSONObject getFederation() {
        return federation;
    }

    public IamToken setFederation(JSONObject federation) {
        this.federation = federation;
        return this;
    }

    /**
     * 判断token是否已过期
     *
     * @return 已过期返回true否则false
     */
    public boolean isExpired() {
        // With no expiry the token counts as valid forever, so a cached one is reused until the
        // cache drops it.
        if (expiresTime == null) {
            return false;
        }
        // Uses <=, so a token whose expiresTime equals the current millisecond already counts as
        // expired; e.g. expiresTime 1000 at time 1000 returns true.
        return this.expiresTime <= System.currentTimeMillis();
    }

    /**
     * return 用户的userId作为鉴权的用户ID
     *
     * @return userId
     */
    public Object getAuthcId() {
        // Returns userId typed as Object, which may be null when the token was built with the
        // two-argument constructor.
        return this.userId;
    }

    /**
     * return 用户鉴权的TokenString
     *
     * @return token
     */
    public String getToken() {
        // Returns the same value as getTokenString; IamAuthcator uses this one when filling the
        // X-Auth-Token header.
        return this.tokenString;
    }
}

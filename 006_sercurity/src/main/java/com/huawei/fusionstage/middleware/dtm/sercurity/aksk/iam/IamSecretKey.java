package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam;

/**
 * The secret key IAM returns for an access key, with its expiry in epoch milliseconds.
 */
public class IamSecretKey {
    private final String accessKey;

    private final String secretKey;

    private final long expiresAt;

    public IamSecretKey(String accessKey, String secretKey, long expiresAt) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.expiresAt = expiresAt;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * 判断sk是否已过期
     *
     * @return 已过期返回true否则false
     */
    public boolean isExpired() {
        return expiresAt <= System.currentTimeMillis();
    }
}

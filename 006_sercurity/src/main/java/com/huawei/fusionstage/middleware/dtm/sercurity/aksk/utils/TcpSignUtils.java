/*
 * Signs a request as the Base64 form of a SHA-256 digest taken over the UTF-8 bytes of ak, sk,
 * timeStamp, projectId and dtmAppName joined in that order.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class TcpSignUtils {
    private TcpSignUtils() {

    }

    public static String signRequest(String ak, String sk, String timeStamp, String projectId, String dtmAppName)
            throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");

        StringBuilder sb = new StringBuilder();
        // There are no separators between the fields, so ("ab","c") and ("a","bc") produce the
        // same digest; a null argument is appended as "null".
        sb.append(ak).append(sk).append(timeStamp).append(projectId).append(dtmAppName);

        return Base64.getEncoder().encodeToString(md.digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
    }
}

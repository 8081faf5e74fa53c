/*
 * Overwrites a password char array with '\0' characters so the plaintext does not stay in memory
 * after use.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

import java.util.Arrays;

/**
 * CipherUtil
 *
 */
public final class CipherUtil {
    private CipherUtil() {
    }

    /**
     * 清空明文密码数组
     *
     * @param array 明文字符数组, null时不做处理
     */
    public static void clearArray(char[] array) {
        if (array != null) {
            Arrays.fill(array, '\0');
        }
    }
}

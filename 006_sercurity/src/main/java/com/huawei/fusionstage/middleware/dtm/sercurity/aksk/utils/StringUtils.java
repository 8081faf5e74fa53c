package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

/**
 * StringUtils
 *
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 待检查字符串
     * @return null或空串返回true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 判断多个字符串中是否有空值
     *
     * @param strs 待检查字符串
     * @return 任一为null或空串返回true
     */
    public static boolean checkStringEmpty(String... strs) {
        for (String str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }
}

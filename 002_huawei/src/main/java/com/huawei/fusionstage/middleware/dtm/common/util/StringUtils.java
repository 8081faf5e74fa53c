package com.huawei.fusionstage.middleware.dtm.common.util;

public class StringUtils {

    private StringUtils(){
    }

    /**
     * 判断字符串是否为空
     * @param checkValue 待检查字符串
     * @return 是否为空
     */
    public static boolean isBlank(String checkValue) {
        // Only null or a zero-length string counts as blank; whitespace such as " " does not.
        return checkValue == null || checkValue.isEmpty();
    }

    /**
     * 判断两个字符串是否一样，可以为空
     * @param targetValue 目标字符串
     * @param checkValue 待检查字符串
     * @return 目标字符串和待检查字符串一致结果为true
     */
    public static boolean isEquals(String targetValue, String checkValue) {
        if (targetValue == null) {
            return checkValue == null;
        } else {
            return targetValue.equals(checkValue);
        }
    }

}

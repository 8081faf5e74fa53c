/*
 * Holds static helpers that clean strings and read required configuration values. encode and
 * getValidFileName keep the input's length by swapping each unwanted character one for one, while
 * getValueFromMap turns a missing entry into a ConfigException.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;

import java.util.Map;

public class ValidateUtils {
    private ValidateUtils() {
    }

    /**
     * Only newline, carriage return and tab become '_'; for example "a\r\nb" gives "a__b". A null
     * msg throws NullPointerException.
     */
    public static String encode(String msg) {
        return msg.replace('\n', '_').replace('\r', '_').replace('\t', '_');
    }

    /**
     * Whitelist of ASCII digits, upper and lower case letters plus '/', '-', '_', '.' and space;
     * every other char, including non-ASCII letters, maps to '%'.
     */
    private static char cleanChar(char aChar) {
        // 0 - 9
        for (int i = 48; i < 58; ++i) {
            if (aChar == i) {
                return (char) i;
            }
        }
        // 'A' - 'Z'
        for (int i = 65; i < 91; ++i) {
            if (aChar == i) {
                return (char) i;
            }
        }

        // 'a' - 'z'
        for (int i = 97; i < 123; ++i) {
            if (aChar == i) {
                return (char) i;
            }
        }

        // other valid characters
        switch (aChar) {
            case '/':
                return '/';
            case '-':
                return '-';
            case '_':
                return '_';
            case '.':
                return '.';
            case ' ':
                return ' ';
            default:
                return '%';
        }
    }

    /**
     * Null passes through as null; otherwise each char is mapped, so "a:b" becomes "a%b" and
     * "../x" stays "../x" because dots and slashes are kept.
     */
    public static String getValidFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : fileName.toCharArray()) {
            stringBuilder.append(cleanChar(c));
        }
        return stringBuilder.toString();
    }

    public static String getValueFromMap(Map<String, String> checkMap, String key) throws ConfigException {
        // An absent key and a key mapped to null both raise the exception, while an empty string
        // is returned as a valid value.
        String value = checkMap.get(key);
        if (null == value) {
            throw new ConfigException("No such parameter for: " + key);
        }
        return value;
    }
}

package com.huawei.fusionstage.middleware.dtm.alarm.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The utility of file
 *
 */
public final class AlmFileUtils {
    private AlmFileUtils() {
    }

    /**
     * read template to map
     *
     * @param file file to read
     * @return template map
     * @throws IOException IOException
     */
    public static Map<String, Map<String, Object>> readAlmTmpl(String file) throws IOException {
        try (InputStream stream = AlmFileUtils.class.getClassLoader().getResourceAsStream(file)) {
            if (stream == null) {
                return new HashMap<>();
            }
            return JacksonUtils.parseObject(stream, new TypeReference<Map<String, Map<String, Object>>>() {
            });
        }
    }
}

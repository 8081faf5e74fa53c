/*
 * Provides JSON conversion through one shared Jackson mapper that a static block configures once.
 * Parsing accepts unknown, unquoted and single-quoted fields. Output keeps null properties, and
 * dates use a fixed second-precision pattern. Both methods log a failure and rethrow it as
 * JsonParsingException rather than returning a default.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.huawei.fusionstage.middleware.dtm.common.exception.JsonParsingException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.List;

import org.slf4j.Logger;

/**
 * JacksonDateFormatUtils
 */
public final class JacksonDateFormatUtils {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Protected static mapper shared by both methods; the static block below configures it before
     * any call can reach it.
     */
    protected static final ObjectMapper OBJ_MAPPER = new ObjectMapper();

    static {
        //忽略未知属性
        OBJ_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Turns off the immediate error Jackson raises when a bean refers directly to itself.
        OBJ_MAPPER.configure(SerializationFeature.FAIL_ON_SELF_REFERENCES, false);
        // 空的属性转为null
        OBJ_MAPPER.setSerializationInclusion(JsonInclude.Include.ALWAYS);
        // Date values are written and read as text in this 24-hour pattern.
        OBJ_MAPPER.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // json解析不带引号属性
        OBJ_MAPPER.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        // 单引号处理
        OBJ_MAPPER.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    /**
     * 实体转字符串
     *
     * @param value 实体
     * @return {@link String}
     */
    public static String toJSONString(Object value) {
        try {
            return OBJ_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // The failure is logged and then rethrown unchecked with its cause attached; no string
            // is returned.
            LOGGER.error("Failed to decode class {}, return empty entity str", value.getClass().getSimpleName(), e);
            throw new JsonParsingException(
                    String.format("Failed to decode class %s, return empty entity str", value
                            .getClass().getSimpleName()), e);
        }
    }

    /**
     * 字符串转集合
     *
     * @param text  字符串
     * @param clazz 类
     * @return {@link List<T>}
     */
    public static <T> List<T> parseToList(String text, Class<T> clazz) {
        try {
            // Builds List<clazz> at runtime so that elements bind to clazz rather than to generic
            // maps.
            JavaType list = OBJ_MAPPER.getTypeFactory().constructCollectionType(List.class, clazz);
            return OBJ_MAPPER.readValue(text, list);
        } catch (Throwable e) {
            // Because Throwable is caught, any failure, not only a JSON syntax error, becomes a
            // JsonParsingException that names both the text and the target class.
            LOGGER.error("Failed to decode text {} to list {}", text, clazz.getCanonicalName(), e);
            throw new JsonParsingException(String.format("Failed to decode text %s to list %s", text, clazz.getCanonicalName()), e);
        }
    }
}

/*
 * Wraps one shared Jackson ObjectMapper for the alarm module to serialize objects to JSON text,
 * escape strings for embedding in JSON, read a two-level map of alarm templates from a stream, and
 * convert between beans and maps. Serialization failures are logged and replaced by "{}", while
 * template reading passes IOException to the caller.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;

public final class JsonUtils {
    public static final ObjectMapper OBJ_MAPPER = new ObjectMapper();

    private static final String EMPTY_ENTITY = "{}";

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * 将对象转存为string
     *
     * @param obj 需要被解析的对象
     * @return 序列化后的string，失败时返回空实体"{}"
     */
    public static String writeValueAsString(Object obj) {
        try {
            return OBJ_MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            LOGGER.warn("Failed to decode class {}, return empty entity str", obj.getClass().getSimpleName(), e);
            return EMPTY_ENTITY;
        }
    }

    /**
     * 转义后可放入JSON字符串的值
     *
     * @param value 原始值, null写作"null"
     * @return 转义后的值, 不带引号
     */
    public static String escape(String value) {
        // String.valueOf turns null into "null"; quoteAsString escapes quotes, backslashes and
        // control characters, so a"b becomes a\"b.
        return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value)));
    }

    /**
     * 获取告警模板
     *
     * @param inputStream 输入流
     * @return 告警模板
     * @throws IOException 抛出的异常
     */
    public static Map<String, Map<String, Object>> getAlarmTmpl(InputStream inputStream) throws IOException {
        // The anonymous TypeReference keeps the generic type, so each top-level key maps to a
        // nested map rather than a raw object.
        return OBJ_MAPPER.readValue(inputStream, new TypeReference<Map<String, Map<String, Object>>>() {
        });
    }

    /**
     * bean对象转map
     *
     * @param bean bean对象
     * @return hash表，bean为null时返回空表
     */
    public static Map entityToMap(Object bean) {
        // A null bean yields the immutable shared empty map, so callers must not add to it.
        return bean == null ? Collections.EMPTY_MAP : OBJ_MAPPER.convertValue(bean, Map.class);
    }

    /**
     * hash表转普通对象
     *
     * @param map    hashmap描述
     * @param tarCls 目标类
     * @param <T>    泛型
     * @return 转换后的对象
     */
    public static <T> T mapToEntity(Map map, Class<?> tarCls) {
        // The cast is unchecked: if T differs from tarCls, the ClassCastException appears at the
        // caller's assignment.
        return (T) OBJ_MAPPER.convertValue(map, tarCls);
    }

}

/*
 * Converts between JSON text, streams, tree nodes, maps and Java objects through two Jackson
 * mappers built once in a static block. The main mapper is lenient on input and leaves out nulls
 * on output. The second mapper rejects fractional numbers for integer fields and is used only by
 * parseObjectOFF. Single-object parsing and ObjectNode conversion throw JsonParsingException.
 * Writing and the list, set and map parsers instead log the failure and return "{}" or a new empty
 * collection.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonFactoryBuilder;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.type.MapType;
import com.huawei.fusionstage.middleware.dtm.common.exception.JsonParsingException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * JacksonUtils
 * 支持TypeReference
 */
public final class JacksonUtils {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Fallback text that writeValueAsString returns on failure; it parses as an empty JSON object.
     */
    private static final String EMPTY_ENTITY = "{}";

    private static final ObjectMapper OBJ_MAPPER;

    /**
     * Strict-number mapper; apart from its two settings it keeps Jackson's defaults, so it also
     * fails on unknown properties and on unquoted names.
     */
    private static final ObjectMapper OBJ_MAPPER_OFF;

    static {
        // Both mappers get their factory from this one builder, so the two factory settings below
        // apply to each.
        JsonFactoryBuilder jsonFactoryBuilder = new JsonFactoryBuilder();
        // Field names are not interned, and the symbol-table hash overflow check is turned off, so
        // payloads with many distinct field names don't fail on that check.
        jsonFactoryBuilder.configure(JsonFactory.Feature.INTERN_FIELD_NAMES, false);
        jsonFactoryBuilder.configure(JsonFactory.Feature.FAIL_ON_SYMBOL_HASH_OVERFLOW, false);
        OBJ_MAPPER = new ObjectMapper(jsonFactoryBuilder.build());
        //忽略未知属性
        OBJ_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        OBJ_MAPPER.configure(SerializationFeature.FAIL_ON_SELF_REFERENCES, false);
        // 不序列化为null的属性
        OBJ_MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // json解析不带引号属性
        OBJ_MAPPER.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        // 单引号处理
        OBJ_MAPPER.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

        //不允许将带小数的数字反序列化为整型
        OBJ_MAPPER_OFF = new ObjectMapper(jsonFactoryBuilder.build());
        // With this setting off, a value such as 3.5 bound to an int field raises an error instead
        // of being truncated to 3.
        OBJ_MAPPER_OFF.configure(DeserializationFeature.ACCEPT_FLOAT_AS_INT, false);
        OBJ_MAPPER_OFF.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * 实体转字符串
     *
     * @param value 实体
     * @return {@link String}
     */
    public static String writeValueAsString(Object value) {
        try {
            return OBJ_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // A serialization failure is only logged as a warning, and "{}" is returned instead of
            // an exception being thrown.
            LOGGER.warn("Failed to decode class {}, return empty entity str", value.getClass().getSimpleName(), e);
            return EMPTY_ENTITY;
        }
    }

    /**
     * 字符串转对象
     *
     * @param text  字符串
     * @param clazz 类
     * @return {@link T}
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        // Only JsonProcessingException is caught; any other runtime exception from Jackson
        // propagates unchanged.
        try {
            return OBJ_MAPPER.readValue(text, clazz);
        } catch (JsonProcessingException e) {
            LOGGER.error("Failed to decode text {} to {}", text, clazz.getCanonicalName(), e);
            // The cause is kept; the message names the target class, while the input text appears
            // only in the log.
            throw new JsonParsingException("Failed to decode " + clazz.getCanonicalName(), e);
        }
    }

    /**
     * 字符串转对象
     * 不允许浮点型转整型
     *
     * @param text  字符串
     * @param clazz 类
     * @return {@link T}
     */
    public static <T> T parseObjectOFF(String text, Class<T> clazz) {
        try {
            return OBJ_MAPPER_OFF.readValue(text, clazz);
        } catch (JsonProcessingException e) {
            LOGGER.error("Failed to decode text {} to {}", text, clazz.getCanonicalName(), e);
            // The thrown exception carries no cause, so the parsing details survive only in the
            // log line above.
            throw new JsonParsingException("Error request body, Failed to decode " + clazz.getCanonicalName());
        }
    }

    /**
     * 字符串转对象
     *
     * @param text  字符串
     * @param clazz 类
     * @return {@link T}
     */
    public static <T> T parseObject(String text, TypeReference<T> clazz) {
        try {
            return OBJ_MAPPER.readValue(text, clazz);
        } catch (JsonProcessingException e) {
            // clazz.getClass() is the anonymous TypeReference subclass, so the log and the message
            // name that subclass rather than the target type.
            LOGGER.error("Failed to decode text {} to {}", text, clazz.getClass(), e);
            throw new JsonParsingException("Failed to create new inst : " + clazz.getClass().getCanonicalName());
        }
    }

    /**
     * 流转对象
     *
     * @param inputStream   流
     * @param typeReference 构造对象
     * @return {@link T}
     */
    public static <T> T parseObject(InputStream inputStream, TypeReference<T> typeReference) {
        try {
            return OBJ_MAPPER.readValue(inputStream, typeReference);
        } catch (Throwable e) {
            // Catching Throwable covers I/O errors from the stream as well as JSON errors; as in
            // the overload above, the cause is dropped from the thrown exception.
            LOGGER.error("Failed to decode input stream to {}", typeReference.getClass(), e);
            throw new JsonParsingException("Failed to create new inst : " + typeReference.getClass().getCanonicalName());
        }
    }

    /**
     * 创建新 objectNode
     *
     * @return {@link ObjectNode}
     */
    public static ObjectNode createNewObjNode() {
        return OBJ_MAPPER.createObjectNode();
    }

    /**
     * 字符串转 ObjectNode
     *
     * @param text text
     * @return {@link ObjectNode}
     */
    public static ObjectNode parseToObjectNode(String text) {
        try {
            JsonNode jsonNode = OBJ_MAPPER.readTree(text);
            // Valid JSON that is not an object, such as an array or a number, falls through to the
            // throw below, as does any failure caught here.
            if (jsonNode.isObject()) {
                return (ObjectNode) jsonNode;
            }
        } catch (Throwable e) {
            LOGGER.error("Failed to decode text {} to ObjectNode", text, e);
        }
        throw new JsonParsingException("Failed to parse to ObjectNode");
    }

    /**
     * 实体补齐并转 json 对象
     *
     * @param data        实体
     * @param targetModel model
     * @return {@link ObjectNode}
     */
    public static <T> ObjectNode convertJsonToNewObjNode(String data, Class<T> targetModel) {
        // Round-trips the text through targetModel: unknown fields are dropped and nulls are
        // omitted when writing, while defaults from the model appear. For example, {"a":1,"x":2}
        // against a model with int fields a and b gives {"a":1,"b":0}.
        T object = parseObject(data, targetModel);
        return parseToObjectNode(writeValueAsString(object));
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
            // The runtime List<clazz> type makes elements bind to clazz instead of LinkedHashMap.
            JavaType list = OBJ_MAPPER.getTypeFactory().constructCollectionType(List.class, clazz);
            return OBJ_MAPPER.readValue(text, list);
        } catch (Throwable e) {
            // Any failure, including malformed text, returns a new empty list, so callers can't
            // tell bad input from an empty array.
            LOGGER.warn("Failed to decode text {} to list {}", text, clazz.getCanonicalName(), e);
            return new ArrayList<>();
        }
    }

    /**
     * 字符串转set集合
     *
     * @param text  字符串
     * @param clazz 类
     * @return {@link Set<T>}
     */
    public static <T> Set<T> parseToSet(String text, Class<T> clazz) {
        try {
            // Elements are collected into a set, so duplicates collapse; for example, [1,1,2] with
            // Integer gives two elements.
            JavaType list = OBJ_MAPPER.getTypeFactory().constructCollectionType(Set.class, clazz);
            return OBJ_MAPPER.readValue(text, list);
        } catch (Throwable e) {
            LOGGER.warn("Failed to decode text {} to set {}", text, clazz.getCanonicalName(), e);
            return new HashSet<>();
        }
    }

    /**
     * 字符串转Map
     *
     * @param text   字符串
     * @param kClazz K-类
     * @param vClazz V-类
     * @return {@link Map<K, V>}
     */
    public static <K, V> Map<K, V> parseToMap(String text, Class<K> kClazz, Class<V> vClazz) {
        // The map type is built outside the try, so a failure here is not turned into the
        // empty-map fallback.
        MapType mapType = OBJ_MAPPER.getTypeFactory().constructMapType(Map.class, kClazz, vClazz);
        try {
            return OBJ_MAPPER.readValue(text, mapType);
        } catch (Throwable e) {
            // Unlike the list and set parsers, the exception is not passed to the logger, and only
            // the value class is named.
            LOGGER.warn("Failed to decode text {} to map {}", text, vClazz.getCanonicalName());
            return new HashMap<>();
        }
    }

    /**
     * Converts a bean to a string-keyed map through the main mapper, so null properties are left
     * out; a null input yields a new empty map.
     */
    public static Map<String, Object> entityToMap(Object obj) {
        if (obj == null) {
            return new HashMap<>();
        }
        return OBJ_MAPPER.convertValue(obj, new TypeReference<Map<String, Object>>() {
        });
    }

    /**
     * The cast to Class<T> is unchecked: valueType drives the conversion, while T is inferred
     * where the result is assigned.
     */
    public static <T> T mapToEntity(Map<?, ?> map, Class<?> valueType) {
        return OBJ_MAPPER.convertValue(map, (Class<T>) valueType);
    }
}

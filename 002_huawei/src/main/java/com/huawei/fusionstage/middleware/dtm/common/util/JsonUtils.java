/*
 * Static wrappers over fastjson that parse JSON text into typed objects and collections, and
 * serialize objects back to text. The generic collection parsers pass the element classes to an
 * anonymous TypeReference so the type arguments survive erasure.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonUtils {

    private JsonUtils() {
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return JSON.parseObject(text, type);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> Set<T> parseToSet(String text, Class<T> clazz) {
        // A null parse result is replaced by an empty set, unlike parseToMap and parseToList,
        // which return null as is.
        Set<T> result = JSON.parseObject(text, new TypeReference<Set<T>>(clazz) {});
        if (result == null) {
            return new HashSet<>();
        }
        return result;
    }

    public static <K,V>  Map<K, V> parseToMap(String text, Class<K> kClazz, Class<V> vClass) {
        return JSON.parseObject(text, new TypeReference<Map<K, V>>(kClazz,vClass) {});
    }

    public static <T> List<T> parseToList(String text, Class<T> tClazz) {
        return JSON.parseObject(text, new TypeReference<List<T>>(tClazz) {});
    }

    public static <T> String toJSONString(T object, SerializerFeature ... features) {
        return JSON.toJSONString(object, features);
    }

    public static <T> T convertJsonToModel(JSON json, Class<T> targetModel) {
        return JSON.toJavaObject(json, targetModel);
    }

    public static <T> JSONObject convertJsonToNewJsonObj(JSON json, Class<T> targetModel) {
        T javaObject = convertJsonToModel(json, targetModel);
        // Round-trips through targetModel, so only the properties that class maps are kept, and
        // WriteMapNullValue writes null fields as explicit JSON nulls.
        return JSON.parseObject(JSON.toJSONString(javaObject, SerializerFeature.WriteMapNullValue));

    }

}

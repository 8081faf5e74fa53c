/*
 * Declares a class that has no fields or methods.
 */
package com.huawei.middleware.dtm.common.protocol;

public class SerializationUtil {
}

package com.huawei.fusionstage.middleware.dtm.common.module.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provide priority annotation for Dynamic Module implementation
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IModulePriority {
    /**
     * priority use int type
     */
    int priority();
}

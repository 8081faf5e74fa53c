package com.huawei.fusionstage.middleware.dtm.common.module.annotation;

/**
 * Marks an interface as a dynamic module
 */
public @interface IDynamicModule {
}

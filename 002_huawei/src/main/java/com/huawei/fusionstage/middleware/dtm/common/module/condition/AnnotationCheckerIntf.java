/*
 * Contract for deciding whether an IModuleCondition annotation enables its implementation.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition;

import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;

public interface AnnotationCheckerIntf {
    boolean check(IModuleCondition condAnnotation);
}

package com.huawei.fusionstage.middleware.dtm.common.module.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provide conditional annotations for Dynamic Module implementation
 *
 * More Usage can view IDynamicModule
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IModuleCondition {
    /**
     * Get specified key from properties
     *
     * support multiple keys
     * must use along with valueArr
     */
    String[] keyArr() default {};

    /**
     * Expected values for the keys
     *
     * support multiple values
     * must use along with keyArr
     */
    String[] valueArr() default {};

    /**
     * Default flag
     *
     * should set default true for one implementation at least.
     * for module which has Priority, should set the highest priority to true
     */
    boolean isDefault() default false;

    /**
     * Condition Mode:
     * EQ_AND: every keyArr[i] equals valueArr[i], for example A=B &amp; C=D
     * EQ_OR: any keyArr[i] equals valueArr[i]
     * NOT_EQ_AND: every keyArr[i] != valueArr[i]
     * NOT_EQ_OR: any keyArr[i] != valueArr[i]
     * EMPTY: every keyArr[i] is blank
     * NOT_EMPTY: every keyArr[i] is not blank
     */
    ConditionMode mode() default ConditionMode.EQ_AND;
    /**
     * Condition Mode Enum
     */
    enum ConditionMode {
        /**
         * Each constant needs a case in AnnotationCondMgr.generateChecker, or checking an
         * annotation with it throws.
         */
        EQ_AND,
        EQ_OR,
        NOT_EQ_AND,
        NOT_EQ_OR,
        /**
         * EMPTY and NOT_EMPTY ignore valueArr and need only a non-empty keyArr.
         */
        EMPTY,
        NOT_EMPTY
    }
}

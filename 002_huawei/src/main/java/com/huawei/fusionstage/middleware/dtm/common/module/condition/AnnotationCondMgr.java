/*
 * Turns an IModuleCondition annotation into a yes/no decision on whether its implementation is
 * enabled. checkModuleAnnotation treats a missing annotation as disabled. Otherwise it asks
 * generateChecker for a checker matching the annotation's mode and delegates to it. Each mode maps
 * to one checker class, which pairs a per-key comparison with an AND or OR fold over the
 * configured keys.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition;

import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.impl.AnnotationChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.impl.EmptyChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.impl.EqualAndChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.impl.EqualOrChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.impl.NotEmptyChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.impl.NotEqualAndChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.impl.NotEqualOrChecker;

/**
 * Annotation Condition Checker Manager
 *
 * utility class, please do not change
 */
public class AnnotationCondMgr {
    /**
     * utility class constructor, please do not set default
     */
    private AnnotationCondMgr() {
    }

    /**
     * generate checker
     *
     * @param conditionMode Annotation condition mode
     * @return Checker
     */
    public static AnnotationChecker generateChecker(IModuleCondition.ConditionMode conditionMode) {
        // Switching on a null mode throws NullPointerException before any case runs.
        switch (conditionMode) {
            case EQ_AND: return new EqualAndChecker();
            case EQ_OR: return new EqualOrChecker();
            case NOT_EQ_AND: return new NotEqualAndChecker();
            case NOT_EQ_OR: return new NotEqualOrChecker();
            case EMPTY: return new EmptyChecker();
            case NOT_EMPTY: return new NotEmptyChecker();
            default: throw new RuntimeException("Don't support current condition mode : " + conditionMode);
        }
    }

    /**
     * check dynamic implementation is necessary
     *
     * @param condition annotation
     * @return true: enable implementation
     */
    public static boolean checkModuleAnnotation(IModuleCondition condition) {
        // A null annotation means disabled, not an error.
        if (condition == null) {
            return false;
        }
        // A new checker is built on every call. The checkers shown keep no fields, so nothing is
        // shared between checks.
        AnnotationChecker checker = AnnotationCondMgr.generateChecker(condition.mode());
        return checker.check(condition);
    }
}

package com.huawei.fusionstage.middleware.dtm.common.module.condition;

import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;

import java.util.Objects;

/**
 * Condition Constant
 *
 * utility class, please do not change
 */
public class ConditionConst {
    /**
     * utility class constructor, please do not set default
     */
    private ConditionConst() {
    }

    /**
     * equal checker
     */
    public static final ConditionChecker EQ_CHECKER = Objects::equals;

    /**
     * not equal checker
     */
    public static final ConditionChecker NOT_EQ_CHECKER = (vLeft, vRight) -> !Objects.equals(vLeft, vRight);

    /**
     * empty checker
     */
    public static final ConditionChecker EMPTY_CHECKER = (vLeft, vRight) -> StringUtils.isBlank(vLeft);

    /**
     * not empty checker
     */
    public static final ConditionChecker NOT_EMPTY_CHECKER = (vLeft, vRight) -> !StringUtils.isBlank(vLeft);
}

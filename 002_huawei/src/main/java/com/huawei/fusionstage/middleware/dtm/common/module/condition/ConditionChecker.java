package com.huawei.fusionstage.middleware.dtm.common.module.condition;

/**
 * Condition check interface
 *
 * utility class, please do not change
 */
@FunctionalInterface
public interface ConditionChecker {

    /**
     * vLeft is the property value read at runtime and vRight the expected value from valueArr; the
     * empty checkers ignore vRight.
     */
    boolean check(String vLeft, String vRight);
}

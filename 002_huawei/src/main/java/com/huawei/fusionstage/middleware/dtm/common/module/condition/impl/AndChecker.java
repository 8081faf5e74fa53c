/*
 * AND fold for checkers: returns true only when every per-key result is true, and true for an
 * empty array.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

public abstract class AndChecker extends AnnotationChecker {
    @Override
    protected boolean checkRet(boolean[] arr) {
        for (boolean curRet : arr) {
            if (!curRet) {
                return false;
            }
        }
        return true;
    }
}

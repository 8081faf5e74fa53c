/*
 * OR fold for checkers: true as soon as any per-key result is true, false when none is or the
 * array is empty.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

public abstract class OrChecker extends AnnotationChecker {
    @Override
    protected boolean checkRet(boolean[] arr) {
        for (boolean curRet : arr) {
            if (curRet) {
                return true;
            }
        }
        return false;
    }
}

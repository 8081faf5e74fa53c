/*
 * Template for key/value condition checks. check validates the annotation's paired arrays and
 * reads each key's property. It compares that value with the expected one through the subclass's
 * condChecker, then folds the per-key results with the subclass's checkRet.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.AnnotationCheckerIntf;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionChecker;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;

public abstract class AnnotationChecker implements AnnotationCheckerIntf {
    @Override
    public boolean check(IModuleCondition condAnnotation) {
        if (condAnnotation == null) {
            return false;
        }
        String[] keyArr = condAnnotation.keyArr();
        String[] valueArr = condAnnotation.valueArr();
        // No values, or arrays of different lengths, means disabled. For example, keys {a, b} with
        // values {x} gives false without reading any property.
        if (valueArr.length == 0 || keyArr.length != valueArr.length) {
            // invalid configuration then return false
            return false;
        }
        boolean[] checkArr = new boolean[keyArr.length];
        for (int i = 0; i < checkArr.length; i++) {
            // A blank key or blank expected value counts as a failed pair, even for the not-equal
            // checkers.
            if (StringUtils.isBlank(keyArr[i]) || StringUtils.isBlank(valueArr[i])) {
                checkArr[i] = false;
                continue;
            }

            String envValue = PropertiesUtils.getStringProperty(keyArr[i], "");

            checkArr[i] = condChecker().check(envValue, valueArr[i]);
        }

        return checkRet(checkArr);

    }

    protected abstract ConditionChecker condChecker();

    protected abstract boolean checkRet(boolean[] arr);
}

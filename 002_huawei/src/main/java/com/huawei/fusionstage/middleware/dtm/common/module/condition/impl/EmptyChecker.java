/*
 * Checks whether properties are blank. Keys are required, but valueArr is ignored, so unlike
 * AnnotationChecker.check it never rejects arrays of mismatched length. The property of each
 * non-blank key is tested by condChecker, and the results are ANDed.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionConst;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;

public class EmptyChecker extends AndChecker {
    @Override
    public boolean check(IModuleCondition condAnnotation) {
        if (condAnnotation == null) {
            return false;
        }
        String[] keyArr = condAnnotation.keyArr();
        // An empty key list disables the module rather than passing vacuously.
        if (keyArr.length == 0) {
            return false;
        }

        boolean[] checkArr = new boolean[keyArr.length];
        for (int i = 0; i < checkArr.length; i++) {
            if (StringUtils.isBlank(keyArr[i])) {
                checkArr[i] = false;
            } else {
                String envValue = PropertiesUtils.getStringProperty(keyArr[i], "");

                // Both blank checks ignore the right-hand argument, so a subclass only needs to
                // swap condChecker.
                checkArr[i] = condChecker().check(envValue, "");
            }
        }

        return checkRet(checkArr);

    }

    @Override
    protected ConditionChecker condChecker() {
        return ConditionConst.EMPTY_CHECKER;
    }
}

/*
 * NOT_EMPTY mode: reuses EmptyChecker's key loop and AND fold with a non-blank test, so every
 * key's property must be non-blank.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionConst;

public class NotEmptyChecker extends EmptyChecker {
    @Override
    protected ConditionChecker condChecker() {
        return ConditionConst.NOT_EMPTY_CHECKER;
    }
}

/*
 * NOT_EQ_OR mode: enabled when at least one key's property differs from its expected value. Blank
 * keys or values never count.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionConst;

public class NotEqualOrChecker extends OrChecker {
    @Override
    protected ConditionChecker condChecker() {
        return ConditionConst.NOT_EQ_CHECKER;
    }
}

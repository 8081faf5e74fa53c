/*
 * EQ_OR mode: enabled when at least one key's property equals its expected value. Blank pairs
 * never match.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionConst;

public class EqualOrChecker extends OrChecker {
    @Override
    protected ConditionChecker condChecker() {
        return ConditionConst.EQ_CHECKER;
    }
}

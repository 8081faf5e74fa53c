/*
 * EQ_AND mode: enabled only when every key's property equals its expected value exactly, since
 * Objects.equals is case-sensitive.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionConst;

public class EqualAndChecker extends AndChecker {

    @Override
    protected ConditionChecker condChecker() {
        return ConditionConst.EQ_CHECKER;
    }
}

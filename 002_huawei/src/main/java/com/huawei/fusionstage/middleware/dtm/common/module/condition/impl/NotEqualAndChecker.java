/*
 * NOT_EQ_AND mode: enabled only when no key's property equals its expected value. For example,
 * alarm-switch=off checked against "on" passes.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.condition.impl;

import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionChecker;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.ConditionConst;

public class NotEqualAndChecker extends AndChecker {

    @Override
    protected ConditionChecker condChecker() {
        return ConditionConst.NOT_EQ_CHECKER;
    }
}

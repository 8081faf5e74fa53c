/*
 * Carries only the branch commit and rollback event timeouts, using the same JSON keys and
 * defaults as ClientDynamicConfigEntity but with no validation; toString includes the superclass
 * part, which is Object here.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.common.Constants;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString(
    callSuper = true
)
public class ClientSharedConfig {
    @JsonProperty("branch-commit-event-timeout")
    private long branchCommitEventTimeout = Constants.BRANCH_COMMIT_TIMEOUT_DEFAULT;
    @JsonProperty("branch-rollback-event-timeout")
    private long branchRollbackEventTimeout = Constants.BRANCH_ROLLBACK_TIMEOUT_DEFAULT;
}

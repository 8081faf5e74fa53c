package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam;

/**
 * A role carried by an IAM token, as listed under "roles" with its id and name.
 */
public class IamRole {
    private final String id;

    private final String name;

    public IamRole(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

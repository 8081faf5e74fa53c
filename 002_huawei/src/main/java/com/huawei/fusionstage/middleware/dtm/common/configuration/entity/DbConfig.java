/*
 * Database connection settings bound to hyphenated JSON keys, plus a derived address and name
 * identifier.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DbConfig {
    @JsonProperty("db-address")
    private String dbAddress;

    @JsonProperty("db-type")
    private String dbType;

    @JsonProperty("db-user-name")
    private String dbUserName;

    @JsonProperty("db-password")
    private String dbPwd;

    @JsonProperty("db-name")
    private String dbName;

    @JsonProperty("db-url")
    private String dbUrl;

    @JsonProperty("db-ssl-on")
    private String dbSSL;

    @JsonProperty("db-driver-class")
    private String dbDriverClass;

    @JsonProperty("db-connection-timeout")
    private int dbConnectionTimeout;

    /**
     * With the annotation on a method, Jackson writes its result as "db-addr-identifier" when
     * serializing; address "db1:5432" and name "dtm" give "db1:5432/dtm", and an unset field shows
     * as "null".
     */
    @JsonProperty("db-addr-identifier")
    public String dbAddrIdentifier() {
        return this.dbAddress + "/" + this.dbName;
    }

}

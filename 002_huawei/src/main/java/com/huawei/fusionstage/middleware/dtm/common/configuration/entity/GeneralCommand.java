/*
 * Carries a command name and its arguments as a plain Lombok data object.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 通用命令
 */
@Data
@NoArgsConstructor
public class GeneralCommand {
    private String commandName = "";
    private Object[] args;

    /**
     * Passing no trailing arguments stores an empty array, while the no-argument constructor
     * leaves args null.
     */
    public GeneralCommand(String commandName, Object... args) {
        this.commandName = commandName;
        this.args = args;
    }
}

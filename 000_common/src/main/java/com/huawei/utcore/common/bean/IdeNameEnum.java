/*
 * Lists the supported IDEs, each with its display name; PyCharm is the only one defined.
 */
package com.huawei.utcore.common.bean;

/**
 * IDE名称
 *
 **/
public enum IdeNameEnum {
    PYCHARM("PyCharm");

    private final String name;

    IdeNameEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds a variable name plus one literal text value, shared by the list, dict, set and tuple
 * initiations that extend it.
 */
package com.huawei.utcore.python.codegen.template.initiation.data;

public class ContainerInitiation extends DataInitiation {
    protected String value;

    public ContainerInitiation(String varName, String value) {
        this.varName = varName;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

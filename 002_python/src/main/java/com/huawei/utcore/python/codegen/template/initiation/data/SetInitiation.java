/*
 * Marks a container value as a set, passing name and value straight to the parent.
 */
package com.huawei.utcore.python.codegen.template.initiation.data;

public class SetInitiation extends ContainerInitiation {

    public SetInitiation(String varName, String value) {
        super(varName, value);
    }
}

/*
 * Marks a container value as a dict and adds no state beyond its parent.
 */
package com.huawei.utcore.python.codegen.template.initiation.data;

public class DictInitiation extends ContainerInitiation {

    public DictInitiation(String varName, String value) {
        super(varName, value);
    }
}

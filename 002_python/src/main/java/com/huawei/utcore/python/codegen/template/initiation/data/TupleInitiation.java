/*
 * Marks a container value as a tuple, passing name and value straight to the parent.
 */
package com.huawei.utcore.python.codegen.template.initiation.data;

public class TupleInitiation extends ContainerInitiation {

    public TupleInitiation(String varName, String value) {
        super(varName, value);
    }
}

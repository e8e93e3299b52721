/*
 * Marks a value as primitive, storing only the variable name passed in.
 */
package com.huawei.utcore.python.codegen.template.initiation.data;

public class PrimitiveInitiation extends DataInitiation {

    public PrimitiveInitiation(String varName) {
        this.varName = varName;
    }
}

/*
 * Represents an absent value whose variable name is fixed to the literal text None.
 */
package com.huawei.utcore.python.codegen.template.initiation.data;

public class NoneInitiation extends DataInitiation {

    public NoneInitiation() {
        this.varName = "None";
    }
}

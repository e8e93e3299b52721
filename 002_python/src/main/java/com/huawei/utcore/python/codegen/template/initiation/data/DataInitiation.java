/*
 * Base record for a generated value: a variable name that stays null until a subclass sets it, and
 * a null flag that starts false.
 */
package com.huawei.utcore.python.codegen.template.initiation.data;

public class DataInitiation {
    protected String varName = null;
    protected boolean isNull = false;

    public String getVarName() {
        return varName;
    }

    public boolean isNull() {
        return isNull;
    }
}

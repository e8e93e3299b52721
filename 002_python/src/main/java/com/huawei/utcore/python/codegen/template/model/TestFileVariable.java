package com.huawei.utcore.python.codegen.template.model;

/**
 * A variable assignment "varName = value". A blank varName writes value as a bare statement.
 * longClass is the import the variable's type needs, null or blank when none.
 */
public class TestFileVariable {
    private String varName;
    private String value;
    private String longClass;

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLongClass() {
        return longClass;
    }

    public void setLongClass(String longClass) {
        this.longClass = longClass;
    }
}

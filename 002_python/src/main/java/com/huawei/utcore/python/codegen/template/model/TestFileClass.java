/*
 * Describes one class to emit in a generated test file: its fields, its methods and the name of
 * the class it extends.
 */
package com.huawei.utcore.python.codegen.template.model;

import java.util.ArrayList;
import java.util.List;

public class TestFileClass extends TestFileElement {
    private List<TestFileVariable> testFileFields = new ArrayList<>();

    private List<TestFileMethod> testFileMethods = new ArrayList<>();
    private String extendClass;

    public List<TestFileVariable> getTestFileFields() {
        return testFileFields;
    }

    /**
     * Stores the given list reference itself rather than copying its entries, so later changes to
     * that list also show up here.
     */
    public void setTestFileFields(List<TestFileVariable> testFileFields) {
        this.testFileFields = testFileFields;
    }

    public List<TestFileMethod> getTestFileMethods() {
        return testFileMethods;
    }

    public void setTestFileMethods(List<TestFileMethod> testFileMethods) {
        this.testFileMethods = testFileMethods;
    }

    public String getExtendClass() {
        return extendClass;
    }

    public void setExtendClass(String extendClass) {
        this.extendClass = extendClass;
    }
}

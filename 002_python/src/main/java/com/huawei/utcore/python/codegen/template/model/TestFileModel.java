/*
 * Collects everything for one generated test file: its location (directory, name, extension),
 * header lines, imports, classes, module-level fields and methods. Imports are held in a
 * LinkedHashSet, so duplicates are dropped and first-added order is kept. addField also records
 * the field's long class as an import.
 */
package com.huawei.utcore.python.codegen.template.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class TestFileModel {
    private String directory;
    private String fileName;
    private String extension;
    private List<String> header = new ArrayList<>();
    private Set<String> imports = new LinkedHashSet<>();
    private List<TestFileClass> testFileClass = new ArrayList<>();
    private List<TestFileVariable> testFileFields = new ArrayList<>();
    private List<TestFileMethod> testFileMethods = new ArrayList<>();

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public List<String> getHeader() {
        return header;
    }

    public Set<String> getImports() {
        return imports;
    }

    public List<TestFileClass> getTestFileClass() {
        return testFileClass;
    }

    public List<TestFileVariable> getTestFileFields() {
        return testFileFields;
    }

    public List<TestFileMethod> getTestFileMethods() {
        return testFileMethods;
    }

    public void addHeader(String headerLine) {
        header.add(headerLine);
    }

    public void addImport(String toImport) {
        // Skips blank input and any string that is exactly one uppercase ASCII letter, because
        // String.matches tests the whole string. For example, T is dropped but Ts is kept.
        if (StringUtils.isBlank(toImport) || toImport.matches("[A-Z]")) {
            return;
        }
        imports.add(toImport);
    }

    /**
     * A TestFileMethod sees this field only if it is built afterwards, because its constructor
     * copies field names once.
     */
    public void addField(TestFileVariable testFileVariable) {
        testFileFields.add(testFileVariable);
        addImport(testFileVariable.getLongClass());
    }

    public void addMethod(TestFileMethod testFileMethod) {
        testFileMethods.add(testFileMethod);
    }
}

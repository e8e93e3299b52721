package com.huawei.utcore.python.codegen.template.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named element of a test file. Decorators are written one per line above the element, in the
 * order added; getDecorators returns the live list.
 */
public class TestFileElement {
    private String name;
    private List<String> decorators = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDecorators() {
        return decorators;
    }

    public void addDecorator(String decorator) {
        decorators.add(decorator);
    }
}

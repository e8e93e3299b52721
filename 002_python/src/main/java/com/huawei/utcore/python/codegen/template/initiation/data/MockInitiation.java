package com.huawei.utcore.python.codegen.template.initiation.data;

/**
 * A function replaced through monkeypatch.setattr(target, name, mockValue), where target is
 * imported from fromPath. name is written with its quotes, as a Python string literal.
 */
public class MockInitiation extends DataInitiation {
    private String target;
    private String fromPath;
    private String name;
    private String mockValue;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getFromPath() {
        return fromPath;
    }

    public void setFromPath(String fromPath) {
        this.fromPath = fromPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMockValue() {
        return mockValue;
    }

    public void setMockValue(String mockValue) {
        this.mockValue = mockValue;
    }
}

/*
 * Lists the test generation strategies, each tied to a display label that getInstanceByValue
 * matches back to a constant.
 */
package com.huawei.utcore.python.model;

public enum GenerateStrategy {

    TEMPLATE_BASIC("Template:Basic"),
    TEMPLATE_EMPTY_METHOD("Template:Empty Method");

    private String value;

    GenerateStrategy(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Compares labels with equals, which is case-sensitive. A null or unknown label falls back to
     * TEMPLATE_BASIC instead of failing.
     */
    public static GenerateStrategy getInstanceByValue(String value) {
        GenerateStrategy[] generateStrategies = GenerateStrategy.values();
        for (GenerateStrategy generateStrategy : generateStrategies) {
            if (generateStrategy.getValue().equals(value)) {
                return generateStrategy;
            }
        }
        return GenerateStrategy.TEMPLATE_BASIC;
    }
}

/*
 * Lists whether parameterized tests are on, each tied to a lowercase label that can be looked up.
 */
package com.huawei.utcore.python.model;

public enum ParameterizedStrategy {

    ENABLED("enabled"),
    DISABLED("disabled");

    private String value;

    ParameterizedStrategy(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Needs an exact label match. Null, unknown or differently cased input, such as Enabled, falls
     * back to DISABLED, so isParameterized returns false.
     */
    public static ParameterizedStrategy getInstanceByValue(String value) {
        ParameterizedStrategy[] parameterizedStrategies = ParameterizedStrategy.values();
        for (ParameterizedStrategy parameterizedStrategy : parameterizedStrategies) {
            if (parameterizedStrategy.getValue().equals(value)) {
                return parameterizedStrategy;
            }
        }
        return ParameterizedStrategy.DISABLED;
    }

    public boolean isParameterized() {
        return this == ENABLED;
    }
}

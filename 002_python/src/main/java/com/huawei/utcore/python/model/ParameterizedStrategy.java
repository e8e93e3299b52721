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
     * The match is exact and case-sensitive. Null or unknown text gives DISABLED.
     */
    public static ParameterizedStrategy getInstanceByValue(String value) {
        ParameterizedStrategy[] generateStrategies = ParameterizedStrategy.values();
        for (ParameterizedStrategy generateStrategy : generateStrategies) {
            if (generateStrategy.getValue().equals(value)) {
                return generateStrategy;
            }
        }
        return ParameterizedStrategy.DISABLED;
    }

    /**
     * True only for ENABLED.
     */
    public boolean isParameterized() {
        return this == ENABLED;
    }
}

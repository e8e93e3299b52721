package com.huawei.utcore.common.bean;

/**
 * 单测框架，value是界面和缓存中使用的文本
 *
 **/
public enum TestFrameworkEnum {
    PYTEST("pytest"),
    PYTEST_REQUESTS("pytest_requests"),
    UNITTEST("unittest");

    private final String value;

    TestFrameworkEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. Null or unknown text gives null.
     */
    public static TestFrameworkEnum getInstanceByValue(String value) {
        for (TestFrameworkEnum framework : values()) {
            if (framework.value.equals(value)) {
                return framework;
            }
        }
        return null;
    }
}

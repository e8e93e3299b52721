/*
 * Holds user-chosen generation settings as plain strings: generation strategy, test framework,
 * mock strategy and parameter strategy.
 */
package com.huawei.utcore.python.model;

/**
 * 用于自定义UTBotPython设置
 */
public class UTBotPythonConfig {
    /**
     * Raw text. Given to GenerateStrategy.getInstanceByValue, text that matches no label becomes
     * TEMPLATE_BASIC.
     */
    private String generateStrategy;
    private String pyTestFramework;
    private String mockStrategy;
    /**
     * Raw text. Given to ParameterizedStrategy.getInstanceByValue, anything other than the exact
     * labels enabled or disabled becomes DISABLED.
     */
    private String parameterStrategy;

    public String getGenerateStrategy() {
        return generateStrategy;
    }

    public void setGenerateStrategy(String generateStrategy) {
        this.generateStrategy = generateStrategy;
    }

    public String getPyTestFramework() {
        return pyTestFramework;
    }

    public void setPyTestFramework(String pyTestFramework) {
        this.pyTestFramework = pyTestFramework;
    }

    public String getMockStrategy() {
        return mockStrategy;
    }

    public void setMockStrategy(String mockStrategy) {
        this.mockStrategy = mockStrategy;
    }

    public String getParameterStrategy() {
        return parameterStrategy;
    }

    public void setParameterStrategy(String parameterStrategy) {
        this.parameterStrategy = parameterStrategy;
    }
}

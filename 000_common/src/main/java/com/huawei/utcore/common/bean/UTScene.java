package com.huawei.utcore.common.bean;

/**
 * 单测场景：语言、测试框架与生成粒度的组合
 *
 **/
public enum UTScene {
    PYTHON_PYTEST_METHOD(Language.PYTHON, TestFrameworkEnum.PYTEST, true),
    PYTHON_PYTEST_FILE(Language.PYTHON, TestFrameworkEnum.PYTEST, false),
    PYTHON_PYTEST_REQUESTS_METHOD(Language.PYTHON, TestFrameworkEnum.PYTEST_REQUESTS, true),
    PYTHON_PYTEST_REQUESTS_FILE(Language.PYTHON, TestFrameworkEnum.PYTEST_REQUESTS, false),
    PYTHON_UNITTEST_METHOD(Language.PYTHON, TestFrameworkEnum.UNITTEST, true),
    PYTHON_UNITTEST_FILE(Language.PYTHON, TestFrameworkEnum.UNITTEST, false),
    /**
     * Any combination no other scene covers.
     */
    OTHER(null, null, false);

    private final Language language;

    private final TestFrameworkEnum testFramework;

    private final boolean isMethodLevel;

    UTScene(Language language, TestFrameworkEnum testFramework, boolean isMethodLevel) {
        this.language = language;
        this.testFramework = testFramework;
        this.isMethodLevel = isMethodLevel;
    }

    /**
     * Finds the scene of a generation request by language, test framework and granularity. The
     * mock framework, build tool and language version are parts of a request that no scene
     * defined here depends on.
     *
     * @param language      language
     * @param testFramework test framework
     * @param mockFramework mock framework, null when none is chosen
     * @param buildTool     build tool, null when none applies
     * @param version       language version, null when unknown
     * @param isMethodLevel true for one function or method, false for a whole file
     * @return matching scene, OTHER when none matches
     */
    public static UTScene getScene(Language language, TestFrameworkEnum testFramework, String mockFramework,
                                   String buildTool, String version, boolean isMethodLevel) {
        for (UTScene scene : values()) {
            if (scene != OTHER && scene.language == language && scene.testFramework == testFramework
                    && scene.isMethodLevel == isMethodLevel) {
                return scene;
            }
        }
        return OTHER;
    }
}

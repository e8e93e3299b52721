/*
 * Lists the supported languages, each with the lowercase text it is written as, e.g. PYTHON as
 * "python".
 */
package com.huawei.utcore.common.bean;

/**
 * 支持的编程语言
 *
 **/
public enum Language {
    JAVA("java"),
    PYTHON("python");

    private final String value;

    Language(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

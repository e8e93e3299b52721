package com.huawei.utcore.common.exception;

/**
 * 创建测试文件或目录失败。unchecked, so it can leave lambdas and write actions.
 *
 **/
public class UtBotCreateException extends RuntimeException {
    public UtBotCreateException(String message) {
        super(message);
    }
}

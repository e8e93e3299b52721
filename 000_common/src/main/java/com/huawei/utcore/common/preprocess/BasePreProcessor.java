package com.huawei.utcore.common.preprocess;

import com.intellij.openapi.application.ReadAction;

/**
 * 预处理器：从目标方法中提取一部分信息写入上下文
 *
 * @param <T> context type
 * @param <E> target method type
 */
public abstract class BasePreProcessor<T, E> {
    protected final T contextInfo;

    protected final E sourceMethod;

    protected BasePreProcessor(T contextInfo, E sourceMethod) {
        this.contextInfo = contextInfo;
        this.sourceMethod = sourceMethod;
    }

    /**
     * Reads the target method and fills its part of the context.
     */
    protected abstract void parse();

    /**
     * Runs parse inside a read action, as PSI reads need one.
     */
    public void readActionParse() {
        ReadAction.run(this::parse);
    }
}

package com.huawei.utcore.common.log;

import lombok.Data;

/**
 * 一次单测生成的结果，生成结束时由LogUtil.buildLog记录
 *
 **/
@Data
public class GenerationResult {
    private final String fileName;

    /**
     * Remote URL of the git repository holding the source file, empty when there is none.
     */
    private final String gitUrl;

    /**
     * Null until generation ends or fails.
     */
    private Result result;

    /**
     * JSON with the cause and the plug-in's stack frames of a failure.
     */
    private String failedInfo;

    private long elapsedTime;

    private int codeLines;

    /**
     * 生成结果
     */
    public enum Result {
        SUCCESS,
        FAILURE
    }
}

package com.huawei.utcore.java.agent.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of one test method; magnitude is one of the TestStateInfo.Magnitude values (PASSED_INDEX
 * for a passed test, NOT_RUN_INDEX for a test that has not run).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TestMethodExecutionResult {
    private String className;
    private String methodName;
    private int magnitude;
    private String errorMessage;
}

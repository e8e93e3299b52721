package com.huawei.utcore.java.agent.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One compile error reported for a test file; line and column are 1-based.
 */
@Data
@AllArgsConstructor
public class CompileProblems {
    private String message;
    private int line;
    private int column;
}

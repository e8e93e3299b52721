package com.huawei.utcore.java.agent.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of running a test file: one entry per test method and the coverage of the class under test.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TestExecutionReport {
    private List<TestMethodExecutionResult> methodExecutionResultList = new ArrayList<>();
    private TestExecutionCoverage testExecutionCoverage = new TestExecutionCoverage();
}

package com.huawei.utcore.java.agent.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Line coverage of the class under test: lines hit at least once, out of all its executable lines.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TestExecutionCoverage {
    private int coveredLines;
    private int totalLines;
}

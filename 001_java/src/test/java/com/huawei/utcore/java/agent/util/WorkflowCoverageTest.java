/*
 * Builds the Calculator project with a test class, opens a session whose callbacks record into the
 * shared WorkflowTest.CALLS list, and checks what Workflow reports. One path runs the test class
 * with coverage through dotting; the other takes stored test states plus ClassData in hand through
 * dottingByCoverageResult. Both are expected to call request, accept and otel in that order. The
 * accept params and otel attributes carry the same counts under camelCase and snake_case keys
 * respectively.
 */
package com.huawei.utcore.java.agent.util;

import static com.huawei.utcore.java.agent.util.WorkflowTest.CALLS;
import static com.huawei.utcore.java.agent.util.WorkflowTest.params;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.common.bean.SessionContext;
import com.huawei.utcore.java.JavaProjects;
import com.huawei.utcore.java.agent.bean.TestMethodExecutionResult;
import com.intellij.execution.TestStateStorage;
import com.intellij.execution.testframework.sm.runner.states.TestStateInfo;
import com.intellij.openapi.project.Project;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.LineData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The Workflow metrics from a coverage run of the session's test class, or from coverage data in hand.
 */
class WorkflowCoverageTest {
    private static final String TEST_FILE = "src/test/java/demo/CalculatorTest.java";

    @TempDir
    Path folder;

    /** The sample tests, and a parameterized one that fails for one of its three values. */
    private static final String WITH_PARAMETERIZED = JavaProjects.CALCULATOR_TEST
        .replace("import org.junit.jupiter.api.Test;\n", "import org.junit.jupiter.api.Test;\n"
            + "import org.junit.jupiter.params.ParameterizedTest;\nimport org.junit.jupiter.params.provider.ValueSource;\n")
        .replaceFirst("}\n$", "\n    @ParameterizedTest\n    @ValueSource(ints = {1, 2, 3})\n    void addsZero(int a) {\n"
            + "        assertEquals(a == 2 ? 0 : a, new Calculator().add(a, 0));\n    }\n}\n");

    /**
     * WorkflowTest.session clears CALLS, so each test sees only the calls of its own run.
     */
    private SessionContext session(String testText) throws Exception {
        Project project = JavaProjects.project(folder, "src/main/java/demo/Calculator.java", JavaProjects.CALCULATOR,
            TEST_FILE, testText);
        return WorkflowTest.session(project, TEST_FILE);
    }

    /**
     * The first slot of each record is the callback kind, so this gives the call order.
     */
    private static List<Object> kinds() {
        return CALLS.stream().map(call -> call[0]).collect(Collectors.toList());
    }

    @Test
    void dottingRunsTheTestClassWithCoverage() throws Exception {
        SessionContext context = session(WITH_PARAMETERIZED);
        Workflow.dotting(context.getSessionId());
        // Results are read back per session id, one entry per test method in source order.
        List<TestMethodExecutionResult> results = ReportUtil.collectExecutionReportV2(context.getSessionId(), null)
            .getMethodExecutionResultList();
        // The parameterized method appears once, not once per value.
        assertEquals(List.of("adds", "addsWrongly", "onlyRuns", "addsZero"),
            results.stream().map(TestMethodExecutionResult::getMethodName).collect(Collectors.toList()));
        // addsZero passes for 1 and 3 and fails for 2: the method failed
        assertEquals(List.of(TestStateInfo.Magnitude.PASSED_INDEX, TestStateInfo.Magnitude.FAILED_INDEX,
            TestStateInfo.Magnitude.PASSED_INDEX, TestStateInfo.Magnitude.FAILED_INDEX),
            results.stream().map(TestMethodExecutionResult::getMagnitude).collect(Collectors.toList()));
        assertTrue(results.get(1).getErrorMessage().contains("expected: <4> but was: <5>"), results.get(1).getErrorMessage());
        // Across these asserted numbers, totalAssertion is 10 per case: 40 for four cases here and
        // 30 for three below.
        assertEquals(List.of("request", "accept", "otel"), kinds());
        // Calculator's lines: the constructor and add ran, twice did not
        assertEquals(params("totalLineNum", 3, "totalTestCaseNum", 4, "totalCompileErrorNum", 0, "compiledTestCaseNum", 4,
            "coveredLineNum", 2, "passedTestCaseNum", 2, "validAssertion", 30L, "totalAssertion", 40L), CALLS.get(1)[3]);
        // Otel values arrive as longs, so the expected list uses 2L and 3L.
        Map<?, ?> otel = (Map<?, ?>) CALLS.get(2)[3];
        assertEquals(List.of(2L, 3L, 2L), List.of(otel.get("covered_line_num"), otel.get("total_line_num"),
            otel.get("passed_testcase_num")));
    }

    @Test
    void dottingByCoverageResultUsesTheDataInHand() throws Exception {
        SessionContext context = session(JavaProjects.CALCULATOR_TEST);
        // Only two methods get stored states; onlyRuns has no record, which is why it counts
        // neither as passed nor as failed.
        TestStateStorage storage = TestStateStorage.getInstance(context.getProject());
        storage.writeState("java:test://demo.CalculatorTest/adds",
            new TestStateStorage.Record(TestStateInfo.Magnitude.PASSED_INDEX, ""));
        storage.writeState("java:test://demo.CalculatorTest/addsWrongly",
            new TestStateStorage.Record(TestStateInfo.Magnitude.FAILED_INDEX, "failed"));
        ClassData classData = new ClassData("demo.Calculator");
        LineData[] lines = new LineData[8];
        for (int line = 3; line < 7; line++) {
            lines[line] = new LineData(line, "m()V");
            if (line != 5) {
                lines[line].touch();
            }
        }
        classData.setLines(lines);
        Workflow.dottingByCoverageResult(context.getSessionId(), classData);
        assertEquals(List.of("request", "accept", "otel"), kinds());
        // The accept call reuses the request id that the request call carried.
        assertEquals(CALLS.get(0)[2], CALLS.get(1)[2]);
        // onlyRuns never ran, so it is neither passed nor failed
        assertEquals(params("totalLineNum", 4, "totalTestCaseNum", 3, "totalCompileErrorNum", 0, "compiledTestCaseNum", 3,
            "coveredLineNum", 3, "passedTestCaseNum", 1, "validAssertion", 20L, "totalAssertion", 30L), CALLS.get(1)[3]);
        // The otel call reports the same covered count as accept, 3, from the supplied data.
        assertEquals(3L, ((Map<?, ?>) CALLS.get(2)[3]).get("covered_line_num"));
    }
}

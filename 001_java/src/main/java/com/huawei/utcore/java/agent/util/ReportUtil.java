package com.huawei.utcore.java.agent.util;

import com.huawei.utcore.common.bean.SessionContext;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.java.agent.bean.TestExecutionCoverage;
import com.huawei.utcore.java.agent.bean.TestExecutionReport;
import com.huawei.utcore.java.agent.bean.TestMethodExecutionResult;
import com.huawei.utcore.java.listener.CoverageListener;
import com.huawei.utcore.java.utils.PsiClassUtil;
import com.intellij.execution.TestStateStorage;
import com.intellij.execution.testframework.sm.runner.states.TestStateInfo;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiClass;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.LineData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Builds the execution report of a session's test file from the recorded test states and coverage.
 */
public class ReportUtil {
    /**
     * The test method results of each session, from its last union.
     */
    private static final Map<String, List<TestMethodExecutionResult>> METHOD_RESULTS = new ConcurrentHashMap<>();

    /**
     * A listener that, once the coverage run of the session's test file has finished, sends the
     * accept and otel events of the session with the coverage of the class under test.
     */
    public static CoverageListener getAcceptListenerV2(String sessionId) {
        SessionContext context = SessionContext.getInstance(sessionId);
        return new CoverageListener(context.getTestFile(),
            classData -> Workflow.acceptAndOtelDottingByCoverageResult(sessionId, classData));
    }

    /**
     * Joins the test methods now in the session's test file with their last recorded test states. A
     * method that never ran counts as not run; a state of a method no longer in the file is dropped.
     */
    public static void unionTestMethodsV2(SessionContext sessionContext) {
        TestStateStorage storage = TestStateStorage.getInstance(sessionContext.getProject());
        List<TestMethodExecutionResult> results = new ArrayList<>();
        PsiClassUtil.getMainClass(sessionContext.getTestFile()).ifPresent(testClass -> {
            String className = ReadAction.compute(testClass::getQualifiedName);
            PsiClassUtil.getTestMethods(testClass).forEach(method -> {
                String methodName = ReadAction.compute(method::getName);
                TestStateStorage.Record state = storage.getState("java:test://" + className + "/" + methodName);
                results.add(state == null
                    ? new TestMethodExecutionResult(className, methodName, TestStateInfo.Magnitude.NOT_RUN_INDEX, "")
                    : new TestMethodExecutionResult(className, methodName, state.magnitude, state.errorMessage));
            });
        });
        LogUtil.info("Union of test methods for session {}: {}", sessionContext.getSessionId(), results);
        METHOD_RESULTS.put(sessionContext.getSessionId(), results);
    }

    /**
     * The session's test method results from its last union, and the line coverage of the class
     * under test (0 of 0 lines when it was not measured).
     */
    public static TestExecutionReport collectExecutionReportV2(String sessionId, ClassData classData) {
        List<TestMethodExecutionResult> results = new ArrayList<>(METHOD_RESULTS.getOrDefault(sessionId, List.of()));
        List<LineData> lines = classData == null || classData.getLines() == null ? List.of()
            : Arrays.stream(classData.getLines()).filter(Objects::nonNull).map(LineData.class::cast)
                .collect(Collectors.toList());
        int coveredLines = (int) lines.stream().filter(line -> line.getHits() > 0).count();
        return new TestExecutionReport(results, new TestExecutionCoverage(coveredLines, lines.size()));
    }
}

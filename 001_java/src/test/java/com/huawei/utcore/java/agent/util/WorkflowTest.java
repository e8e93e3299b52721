/*
 * Opens a session with recording callbacks and checks what each Workflow reporting method sends
 * without running tests. dottingV2 sends a request and an entry event; getErrorMessageDot sends
 * request, accept and otel; otelDotWithoutCoverage and otelDotV2 send one otel call; acceptDotV2
 * sends one accept call; otelDot goes through the project-level WorkFlowContext. The static CALLS
 * list and the session, attributes and params helpers are shared with WorkflowCoverageTest. CALLS
 * is cleared each time a session is built.
 */
package com.huawei.utcore.java.agent.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.utcore.common.bean.SessionContext;
import com.huawei.utcore.java.JavaProjects;
import com.huawei.utcore.java.agent.bean.TestExecutionCoverage;
import com.huawei.utcore.java.agent.bean.TestExecutionReport;
import com.huawei.utcore.java.agent.bean.TestMethodExecutionResult;
import com.huawei.utcore.java.agent.bean.WorkFlowContext;
import com.intellij.execution.testframework.sm.runner.states.TestStateInfo;
import com.intellij.openapi.project.Project;

import io.opentelemetry.api.common.AttributesBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The Workflow metrics that need no test run: what each callback of the session receives.
 */
class WorkflowTest {
    /** Request, accept and otel callbacks in the order called: kind, session or project, id or event, params. */
    static final List<Object[]> CALLS = new ArrayList<>();

    /**
     * The file is written relative to the temp project folder, and session also resolves it
     * against the project base path.
     */
    private static final String TEST_FILE = "src/test/java/demo/CalculatorTest.java";

    @TempDir
    Path folder;

    /** A session for the test file, filled as the agent fills it, with recording callbacks. */
    static SessionContext session(Project project, String testFile) {
        // CALLS is static and shared between test classes, so it is emptied for each new session.
        CALLS.clear();
        // The random id is the key the Workflow methods receive, and the callbacks record it back.
        SessionContext context = new SessionContext(UUID.randomUUID().toString());
        context.setProject(project);
        context.setTestFile(JavaProjects.psi(project, testFile));
        // The stored path is absolute, built from the project base path.
        context.setTestFilePath(Path.of(project.getBasePath(), testFile).toString());
        // These fixed ids reappear in the recorded otel event text, for example "dtagent.complete
        // trace-1 span-1".
        context.setTraceId("trace-1");
        context.setParentSpanId("span-1");
        // Any user maps to the fixed department, which dottingV2 puts under sceneMapping.source.
        context.setUserDepart(user -> "Dept A");
        // Request and accept records hold kind, session id, request id and the params object as
        // given.
        context.setDotRequestDtSubAgentV2((session, id, params) -> CALLS.add(new Object[] {"request", session, id, params}));
        context.setFinalAcceptDtSubAgentV2((session, id, params) -> CALLS.add(new Object[] {"accept", session, id, params}));
        // The event name, trace id and span id are joined with spaces, and the attribute builder
        // becomes a plain map for comparison.
        context.setOtelDtagentCompleteV3((session, event, attributes, traceId, spanId) ->
            CALLS.add(new Object[] {"otel", session, event + " " + traceId + " " + spanId, attributes(attributes)}));
        return context;
    }

    /**
     * Keys become their string names and values keep their types, so long attributes compare equal
     * only to Long values such as 3L.
     */
    static Map<String, Object> attributes(AttributesBuilder attributes) {
        return attributes.build().asMap().entrySet().stream()
            .collect(Collectors.toMap(entry -> entry.getKey().getKey(), Map.Entry::getValue));
    }

    /**
     * Starts from the three entries that every expected request and accept params map carries,
     * then adds key/value pairs. An odd argument count throws ArrayIndexOutOfBoundsException on
     * the last key, and a repeated key keeps the later value.
     */
    static Map<Object, Object> params(Object... keysAndValues) {
        Map<Object, Object> params = new HashMap<>(Map.of("toolType", "function_call", "gpt", "DT-Agent", "isAgent", "true"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private SessionContext session(String testText) throws Exception {
        return session(JavaProjects.project(folder, "src/main/java/demo/Calculator.java", JavaProjects.CALCULATOR,
            TEST_FILE, testText), TEST_FILE);
    }

    /**
     * Three fixed outcomes, two passed and one failed, which give passed_testcase_num 2 wherever
     * they are used.
     */
    private static List<TestMethodExecutionResult> results() {
        return List.of(new TestMethodExecutionResult("demo.CalculatorTest", "adds", TestStateInfo.Magnitude.PASSED_INDEX, ""),
            new TestMethodExecutionResult("demo.CalculatorTest", "addsWrongly", TestStateInfo.Magnitude.FAILED_INDEX, "x"),
            new TestMethodExecutionResult("demo.CalculatorTest", "onlyRuns", TestStateInfo.Magnitude.PASSED_INDEX, ""));
    }

    /**
     * Base attributes shared by the otel calls in this class: the two line counts are strings
     * while case counts are longs. The compile-error and compiled-case numbers vary per test, and
     * extra pairs are appended as in params.
     */
    private static Map<String, Object> otelAttributes(long compileErrors, long compiled, Object... more) {
        Map<String, Object> attributes = new HashMap<>(Map.of("generate_line_num", "22", "accept_line_num", "22",
            "total_testcase_num", 3L, "generate_testcase_num", 3L, "accept_testcase_num", 3L, "language", "java",
            "total_compile_error_num", compileErrors, "compiled_testcase_num", compiled));
        for (int i = 0; i < more.length; i += 2) {
            attributes.put((String) more[i], more[i + 1]);
        }
        return attributes;
    }

    @Test
    void dottingV2SendsRequestThenEntryEvent() throws Exception {
        SessionContext context = session(JavaProjects.CALCULATOR_TEST);
        Workflow.dottingV2(context.getSessionId());
        // One request plus one otel entry event, so exactly two calls.
        assertEquals(2, CALLS.size());
        assertEquals("request", CALLS.get(0)[0]);
        assertEquals(context.getSessionId(), CALLS.get(0)[1]);
        // The generated request id is 32 lowercase hex characters, and the request call carries
        // that same id.
        assertTrue(context.getMetricRequestId().matches("[0-9a-f]{32}"));
        assertEquals(context.getMetricRequestId(), CALLS.get(0)[2]);
        JSONObject request = (JSONObject) CALLS.get(0)[3];
        assertEquals(3, request.get("finalTestCaseCount"));
        assertEquals(3, request.getJSONObject("utGenerate").get("utTotalCasesCount"));
        assertEquals("Dept A", request.getJSONObject("sceneMapping").get("source"));
        // dottingV2 also stores the test file text on the session.
        assertEquals(JavaProjects.CALCULATOR_TEST, context.getTestFileContent());
        assertEquals("dtagent.complete trace-1 span-1", CALLS.get(1)[2]);
        // The entry event carries only the language attribute.
        assertEquals(Map.of("language", "java"), CALLS.get(1)[3]);
        // An unknown session id sends nothing, so the count stays at two.
        Workflow.dottingV2("no such session");
        assertEquals(2, CALLS.size());
    }

    @Test
    void getErrorMessageDotFallsBackToCompiledCasesWithoutResults() throws Exception {
        // Dropping an argument from one add call gives 1 compile error, so 2 of the 3 cases count
        // as compiled.
        SessionContext context = session(JavaProjects.CALCULATOR_TEST.replace("add(1, 1)", "add(1)"));
        // With an empty results list, only compile-based counts can be reported: no line or passed
        // numbers appear in params.
        Workflow.getErrorMessageDot(context.getSessionId(), List.of());
        assertEquals(List.of("request", "accept", "otel"), CALLS.stream().map(call -> call[0]).collect(Collectors.toList()));
        assertEquals(CALLS.get(0)[2], CALLS.get(1)[2]);
        assertEquals(params("totalTestCaseNum", 3, "totalCompileErrorNum", 1, "compiledTestCaseNum", 2), CALLS.get(1)[3]);
        assertEquals(otelAttributes(1, 2), CALLS.get(2)[3]);
    }

    @Test
    void otelDotWithoutCoverageScoresTheRunResults() throws Exception {
        SessionContext context = session(JavaProjects.CALCULATOR_TEST);
        // Only the otel callback fires; passed 2 comes from the fixed results, with valid 20 of
        // total 30.
        Workflow.otelDotWithoutCoverage(results(), context.getSessionId());
        assertEquals(1, CALLS.size());
        assertEquals(otelAttributes(0, 3, "passed_testcase_num", 2L, "valid_assertion", 20L, "total_assertion", 30L),
            CALLS.get(0)[3]);
    }

    @Test
    void acceptDotV2ClampsTheReportCounts() throws Exception {
        SessionContext context = session(JavaProjects.CALCULATOR_TEST);
        // The preset request id and compile-error count are the values sent, even though the file
        // itself compiles cleanly.
        context.setMetricRequestId("request-1");
        context.setTotalCompileErrorNum(2);
        // The coverage arguments are covered lines then total lines, as the otelDotV2 case shows
        // with (2, 3). Here 9 covered against 4 total is reported as 4 covered of 4.
        Workflow.acceptDotV2(new TestExecutionReport(results(), new TestExecutionCoverage(9, 4)), context.getSessionId());
        // acceptDotV2 sends accept first with no request call, so index 0 holds the accept record.
        assertEquals("request-1", CALLS.get(0)[2]);
        assertEquals(params("totalLineNum", 4, "totalTestCaseNum", 3, "totalCompileErrorNum", 2, "compiledTestCaseNum", 3,
            "coveredLineNum", 4, "passedTestCaseNum", 2, "validAssertion", 20L, "totalAssertion", 30L), CALLS.get(0)[3]);
    }

    @Test
    void otelDotV2ReportsTheReport() throws Exception {
        SessionContext context = session(JavaProjects.CALCULATOR_TEST);
        // 2 covered of 3 lines become covered_line_num 2 and total_line_num 3.
        Workflow.otelDotV2(new TestExecutionReport(results(), new TestExecutionCoverage(2, 3)), context.getSessionId());
        assertEquals(otelAttributes(0, 3, "total_line_num", 3L, "covered_line_num", 2L, "passed_testcase_num", 2L,
            "valid_assertion", 20L, "total_assertion", 30L), CALLS.get(0)[3]);
    }

    @Test
    void otelDotReportsThroughTheProjectContext() throws Exception {
        Project project = session(JavaProjects.CALCULATOR_TEST).getProject();
        // The project-level context is separate from the session: it gets its own test file,
        // compile-error count 1 and trace id.
        WorkFlowContext context = WorkFlowContext.getInstance(project);
        context.setTestFile(JavaProjects.psi(project, TEST_FILE));
        context.setTotalCompileErrorNum(1);
        context.setTraceId("trace-2");
        // This callback receives the project rather than a session id and no span id is recorded,
        // so the event text is just name and trace id.
        context.setOtelDtagentCompleteV2((aProject, event, attributes, traceId, spanId) ->
            CALLS.add(new Object[] {"otel", aProject, event + " " + traceId, attributes(attributes)}));
        Workflow.otelDot(new TestExecutionReport(results(), new TestExecutionCoverage(2, 3)), project);
        assertEquals(project, CALLS.get(0)[1]);
        assertEquals("dtagent.complete trace-2", CALLS.get(0)[2]);
        assertEquals(otelAttributes(1, 3, "total_line_num", 3L, "covered_line_num", 2L, "passed_testcase_num", 2L,
            "valid_assertion", 20L, "total_assertion", 30L), CALLS.get(0)[3]);
    }
}

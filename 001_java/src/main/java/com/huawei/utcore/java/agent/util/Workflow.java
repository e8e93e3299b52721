/*
 * Collects metrics about a session's generated test file and hands them to callbacks held on the
 * session context, or on the project workflow context for otelDot. The four dotting entry points
 * (dottingV2, dotting, dottingByCoverageResult, getErrorMessageDot) first call requestDottingV2.
 * That call makes sure a metric request id exists, snapshots the file text and, only in the
 * "internal" integration environment, sends a request record. The entry points then send an accept
 * record (internal only) and an OpenTelemetry "dtagent.complete" event. Counts come either from a
 * TestExecutionReport that carries coverage, or from raw per-method results plus compile data.
 * Most methods that look up a SessionContext return early when it is null, and several re-resolve
 * an invalid PsiFile from its stored path and write it back to the context.
 */
package com.huawei.utcore.java.agent.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.utcore.common.bean.Language;
import com.huawei.utcore.common.bean.PentConsumer;
import com.huawei.utcore.common.bean.SessionContext;
import com.huawei.utcore.common.bean.TriConsumer;
import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.common.utils.PluginInfoUtils;
import com.huawei.utcore.common.utils.ReflectionUtil;
import com.huawei.utcore.java.agent.bean.CompileResult;
import com.huawei.utcore.java.agent.bean.TestExecutionReport;
import com.huawei.utcore.java.agent.bean.TestMethodExecutionResult;
import com.huawei.utcore.java.agent.bean.WorkFlowContext;
import com.huawei.utcore.java.agent.constant.Constant;
import com.huawei.utcore.java.listener.CoverageListener;
import com.huawei.utcore.java.utils.AnalyzeUtil;
import com.huawei.utcore.java.utils.CoverageUtil;
import com.huawei.utcore.java.utils.PsiClassUtil;
import com.huawei.utcore.java.utils.PsiMethodUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.rt.coverage.data.ClassData;

import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.common.AttributesBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

/**
 * WorkFlow
 * Functional Module:
 * ut接受工作流
 */
public class Workflow {

    /**
     * 接受打点，dotV2
     *
     * @param report    执行报告
     * @param sessionId session
     */
    public static void acceptDotV2(TestExecutionReport report, String sessionId) {
        // The per-session state holds the test file, the callback and the request id; without it
        // nothing can be sent, so the method only logs and returns.
        SessionContext context = SessionContext.getInstance(sessionId);
        if (context == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip acceptDotV2", sessionId);
            return;
        }

        LogUtil.info("begin acceptDotV2 dot,{}", context.getTestFilePath());
        // If the stored PsiFile is no longer valid and a path is known, the file is looked up
        // again from that path and stored back in the context, so later calls in the same session
        // see the fresh file; with an empty path the invalid file is kept.
        if (!context.getTestFile().isValid() && StringUtils.isNotEmpty(context.getTestFilePath())) {
            LogUtil.info("The file is invalid. Starting to repair the file. {}", context.getTestFilePath());
            PsiFile testPsiFile = FileUtils.getPsiFile(context.getTestFilePath(), context.getProject());
            context.setTestFile(testPsiFile);
        }
        PsiFile testFile = context.getTestFile();

        // Compile data is collected from the possibly re-resolved file; only its compile-error
        // case count is used below.
        CompileResult compileResult = CompileResult.collectCompileResult(testFile);
        HashMap<Object, Object> extraParams = new HashMap<>();
        extraParams.put("toolType", "function_call");
        extraParams.put("gpt", Constant.DT_AGENT);
        extraParams.put("isAgent", "true");
        // Compiled cases are the executed results minus the cases with compile errors, e.g. 5
        // results and 2 error cases give 3; the clamping happens when the value is stored.
        int compiledTestCaseNum = report.getMethodExecutionResultList().size() - compileResult.getCompileErrorCaseCount();
        // A result counts as passed when its magnitude equals the PASSED_INDEX constant read by
        // reflection from IntelliJ's TestStateInfo.Magnitude; the field is read again for each
        // result inside the filter.
        int passedTestCaseNum = (int) report.getMethodExecutionResultList().stream().filter((result) -> result.getMagnitude() == (Integer) ReflectionUtil.getField("com.intellij.execution.testframework.sm.runner.states.TestStateInfo$Magnitude", "PASSED_INDEX")).count();
        int coveredLineNum = report.getTestExecutionCoverage().getCoveredLines();
        int totalLineNum = report.getTestExecutionCoverage().getTotalLines();
        int totalTestCaseNum = report.getMethodExecutionResultList().size();
        // Line counts are kept from going below zero.
        extraParams.put("totalLineNum", Math.max(0, totalLineNum));
        extraParams.put("totalTestCaseNum", totalTestCaseNum);
        // Here the compile error total comes from the session context, whereas the WithoutCoverage
        // variants take it from compileResult.
        extraParams.put("totalCompileErrorNum", Math.max(0, context.getTotalCompileErrorNum()));
        // The value is clamped into the range 0 to total: 5 results with 7 error cases give -2,
        // which is reported as 0.
        extraParams.put("compiledTestCaseNum", Math.min(totalTestCaseNum, Math.max(0, compiledTestCaseNum)));
        // Covered lines are capped at total lines, e.g. 120 covered of 100 total is reported as
        // 100, and a negative covered count becomes 0 when the total is non-negative.
        extraParams.put("coveredLineNum", Math.min(totalLineNum, Math.max(0, coveredLineNum)));
        extraParams.put("passedTestCaseNum", Math.min(totalTestCaseNum, passedTestCaseNum));
        // The maximum assertion score is one VALID_ASSERTION_SCORE per executed result, e.g. 4
        // results with a score of 10 give 40.
        long totalAssertion = report.getMethodExecutionResultList().size() * PsiMethodUtil.VALID_ASSERTION_SCORE;
        // validAssertion is only added when a main class is found in the test file; totalAssertion
        // is added in every case.
        PsiClassUtil.getMainClass(context.getTestFile()).ifPresent(testClass -> {
            int validAssertion = 0;
            for (PsiMethod testMethod : PsiClassUtil.getTestMethods(testClass)) {
                // The number logged is the running sum up to this method, not this method's own
                // score.
                validAssertion += PsiMethodUtil.calculateAssertionValidity(testMethod);
                LogUtil.info("The {} method asserts a score of {}", testMethod.getName(), validAssertion);
            }

            // The sum is capped at totalAssertion, so extra test methods or high per-method scores
            // cannot report more than the maximum.
            extraParams.put("validAssertion", Math.min(validAssertion, totalAssertion));
        });
        extraParams.put("totalAssertion", totalAssertion);
        // The accept callback is supplied through the context; the request id passed is the one
        // requestDottingV2 set, which links this record to the request record.
        TriConsumer<String, String, Map<Object, Object>> finalAcceptDtSubAgent = context.getFinalAcceptDtSubAgentV2();
        finalAcceptDtSubAgent.accept(sessionId, context.getMetricRequestId(), extraParams);
    }

    public static void dottingV2(String sessionId) {
        // Sends the request record and then an entry OpenTelemetry event that carries only the
        // language; no coverage is run and no accept record is sent.
        LogUtil.info("Starting dottingV2 method, session ID: {}", sessionId);
        requestDottingV2(sessionId);
        otelEntryDotV2(sessionId);
        LogUtil.info("dottingV2 method completed successfully, session ID: {}", sessionId);
    }

    public static void dotting(String sessionId) {
        // The request step runs first so that the request id and content snapshot exist before the
        // coverage run begins.
        LogUtil.info("Starting dotting method, session ID: {}", sessionId);
        requestDottingV2(sessionId);
        acceptAndOtelDottingV2(sessionId);
        LogUtil.info("dotting method completed successfully, session ID: {}", sessionId);
    }

    /**
     * 处理acceptDot和otelDot
     *
     * @param sessionId 使用sessionId获取SessionContext实例
     */
    private static void acceptAndOtelDottingV2(String sessionId) {
        LogUtil.info("Starting acceptAndOtelDottingV2 method, session ID: {}", sessionId);
        // 获取SessionContext实例并检查是否为null
        SessionContext sessionContext = SessionContext.getInstance(sessionId);
        if (sessionContext == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip acceptAndOtelDottingV2", sessionId);
            return;
        }

        // 运行覆盖率分析
        CoverageListener coverageListener = ReportUtil.getAcceptListenerV2(sessionId);
        CoverageUtil.runCoverageV3(sessionContext.getTestFile(), coverageListener);
        LogUtil.info("acceptAndOtelDottingV2 method completed successfully, session ID: {}", sessionId);
    }

    private static void requestDottingV2(String sessionId) {

        LogUtil.info("Starting requestDottingV2 method, session ID: {}", sessionId);
        SessionContext sessionContext = SessionContext.getInstance(sessionId);
        if (sessionContext == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip requestDottingV2 internal env", sessionId);
            return;
        }

        // A request id is created only when none is set: a random UUID with its hyphens removed.
        // Repeated dotting calls in one session therefore reuse the same id.
        if (StringUtils.isEmpty(sessionContext.getMetricRequestId())) {
            sessionContext.setMetricRequestId(UUID.randomUUID().toString().replaceAll("-", ""));
        }
        // IntelliJ requires the read lock for PSI access, so each read is wrapped in
        // ReadAction.compute. The text is read only for a non-null, valid file; otherwise an empty
        // string is stored.
        PsiFile testFile = ReadAction.compute(sessionContext::getTestFile);
        String testFileContent = "";
        if (testFile != null && ReadAction.compute(testFile::isValid)) {
            testFileContent = ReadAction.compute(testFile::getText);
        }
        // The snapshot is stored before the request params are built, because
        // requestSubAgentParamsV2 counts test cases from this stored content.
        sessionContext.setTestFileContent(testFileContent);
        // Only the request record depends on the environment; the id and the snapshot above are
        // set in every environment.
        if (PluginInfoUtils.getIntegrationEnv().equals("internal")) {
            JSONObject extraParams = requestSubAgentParamsV2(sessionId);
            TriConsumer<String, String, JSONObject> dotRequestDtSubAgent = sessionContext.getDotRequestDtSubAgentV2();
            dotRequestDtSubAgent.accept(sessionId, sessionContext.getMetricRequestId(), extraParams);
        }
        LogUtil.info("requestDottingV2 method completed successfully, session ID: {}", sessionId);
    }

    private static JSONObject requestSubAgentParamsV2(String sessionId) {
        // The context is not checked for null here; the only caller, requestDottingV2, has already
        // found it.
        SessionContext context = SessionContext.getInstance(sessionId);
        JSONObject extraParams = new JSONObject();
        extraParams.put("attemptNumber", 1);
        extraParams.put("toolType", "function_call");
        extraParams.put("gpt", Constant.DT_AGENT);
        // renderTime and feedbackTime come from two separate clock reads, with 1 ms added to
        // renderTime.
        extraParams.put("renderTime", System.currentTimeMillis() + 1L);
        extraParams.put("feedbackTime", System.currentTimeMillis());
        // The token and trigger-time fields are sent as empty strings.
        extraParams.put("prompt_tokens", "");
        extraParams.put("isAgent", true);
        extraParams.put("triggerChatTime", "");
        extraParams.put("completionTokens", "");
        // Backing the nested object with a LinkedHashMap keeps its keys in insertion order.
        JSONObject utGenerate = new JSONObject(new LinkedHashMap<>());
        // Test cases are counted in the text snapshot that requestDottingV2 stored, not in the
        // live PsiFile. The same count is used for utTotalCasesCount and finalTestCaseCount.
        int utAcceptedCasesCount = AnalyzeUtil.countNumOfTestCases(Language.JAVA.getValue(), context.getTestFileContent(), context.getProject());

        utGenerate.put("utTotalCasesCount", utAcceptedCasesCount);
        extraParams.put("finalTestCaseCount", utAcceptedCasesCount);
        extraParams.put("utGenerate", utGenerate);
        extraParams.put("originalFileTestCaseCount", "");
        // The scene labels are fixed, apart from source, which comes from the context's
        // user-department function called with an empty string.
        JSONObject sceneMapping = new JSONObject();
        sceneMapping.put("secondary", "产业DT生成");
        sceneMapping.put("tertiary", "DT智能体生成");
        sceneMapping.put("cardtype", Constant.DT_AGENT_SUBAGENT);
        Function<String, String> depart = context.getUserDepart();
        sceneMapping.put("source", depart.apply(""));
        sceneMapping.put("scene", "代码类场景");
        sceneMapping.put("primary", "DT生成");
        extraParams.put("sceneMapping", sceneMapping);
        return extraParams;
    }

    public static void otelDot(TestExecutionReport report, Project project) {
        // Unlike the session-based variants, state is looked up by project, and the stored test
        // file is used as it is.
        WorkFlowContext context = WorkFlowContext.getInstance(project);
        PsiFile testFile = context.getTestFile();

        CompileResult compileResult = CompileResult.collectCompileResult(testFile);
        String eventName = "dtagent.complete";
        AttributesBuilder attributes = Attributes.builder();
        int compiledTestCaseNum = report.getMethodExecutionResultList().size() - compileResult.getCompileErrorCaseCount();
        int passedTestCaseNum = (int) report.getMethodExecutionResultList().stream().filter((result) -> result.getMagnitude() == (Integer) ReflectionUtil.getField("com.intellij.execution.testframework.sm.runner.states.TestStateInfo$Magnitude", "PASSED_INDEX")).count();
        int coveredLineNum = report.getTestExecutionCoverage().getCoveredLines();
        int totalLineNum = report.getTestExecutionCoverage().getTotalLines();
        // The same content-line value is sent as both generate_line_num and accept_line_num, and
        // the three testcase attributes below all get totalTestCaseNum.
        String generateLineNum = ContentUtil.getContentLine(testFile.getText());
        int totalTestCaseNum = report.getMethodExecutionResultList().size();
        attributes.put("generate_line_num", generateLineNum);
        attributes.put("accept_line_num", generateLineNum);
        attributes.put("total_testcase_num", totalTestCaseNum);
        attributes.put("generate_testcase_num", totalTestCaseNum);
        attributes.put("accept_testcase_num", totalTestCaseNum);
        attributes.put("total_line_num", Math.max(0, totalLineNum));
        attributes.put("total_compile_error_num", Math.max(0, context.getTotalCompileErrorNum()));
        attributes.put("covered_line_num", Math.min(totalLineNum, Math.max(0, coveredLineNum)));
        attributes.put("passed_testcase_num", Math.min(totalTestCaseNum, passedTestCaseNum));
        attributes.put("compiled_testcase_num", Math.min(totalTestCaseNum, Math.max(0, compiledTestCaseNum)));
        attributes.put("language", "java");
        long totalAssertion = report.getMethodExecutionResultList().size() * PsiMethodUtil.VALID_ASSERTION_SCORE;
        PsiClassUtil.getMainClass(testFile).ifPresent(testClass -> {
            int validAssertion = 0;
            for (PsiMethod testMethod : PsiClassUtil.getTestMethods(testClass)) {
                validAssertion += PsiMethodUtil.calculateAssertionValidity(testMethod);
                LogUtil.info("The {} method asserts a score of {}", testMethod.getName(), validAssertion);
            }

            attributes.put("valid_assertion", Math.min(validAssertion, totalAssertion));
        });
        attributes.put("total_assertion", totalAssertion);

        // This path uses the Project-typed V2 callback; the trace id and parent span id from the
        // workflow context place the event under that trace.
        PentConsumer<Project, String, AttributesBuilder, String, String> otelDtagentComplete = context.getOtelDtagentCompleteV2();
        otelDtagentComplete.accept(project, eventName, attributes, context.getTraceId(), context.getParentSpanId());
    }

    /**
     * 入口otel打点
     *
     * @param sessionId session
     */
    private static void otelEntryDotV2(String sessionId) {
        LogUtil.info("Starting otelEntryDotV2 method, session ID: {}", sessionId);
        SessionContext context = SessionContext.getInstance(sessionId);
        if (context == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip otelEntryDotV2", sessionId);
            return;
        }
        // The entry event has the same name as the completion events but carries only the language
        // attribute.
        String eventName = "dtagent.complete";
        AttributesBuilder attributes = Attributes.builder();
        attributes.put("language", "java");
        // The V3 callback takes the session id as its first argument, where the V2 callback takes
        // a Project.
        PentConsumer<String, String, AttributesBuilder, String, String> otelDtagentComplete = context.getOtelDtagentCompleteV3();
        otelDtagentComplete.accept(sessionId, eventName, attributes, context.getTraceId(), context.getParentSpanId());
        LogUtil.info("otelEntryDotV2 method completed successfully, session ID: {}", sessionId);
    }

    /**
     * otel打点，dotV2
     *
     * @param report    执行报告
     * @param sessionId session
     */
    public static void otelDotV2(TestExecutionReport report, String sessionId) {
        SessionContext context = SessionContext.getInstance(sessionId);
        if (context == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip otelDotV2", sessionId);
            return;
        }

        LogUtil.info("begin ot dot,{}", context.getTestFilePath());
        // This repair matches acceptDotV2; if both run in one session, the first call stores the
        // re-resolved file and the second finds it valid.
        if (!context.getTestFile().isValid() && StringUtils.isNotEmpty(context.getTestFilePath())) {
            LogUtil.info("The file is invalid. Starting to repair the file. {}", context.getTestFilePath());
            PsiFile testPsiFile = FileUtils.getPsiFile(context.getTestFilePath(), context.getProject());
            context.setTestFile(testPsiFile);
        }
        PsiFile testFile = context.getTestFile();
        CompileResult compileResult = CompileResult.collectCompileResult(testFile);
        String eventName = "dtagent.complete";
        AttributesBuilder attributes = Attributes.builder();
        // Compiled, passed and line counts are derived and clamped the same way as in acceptDotV2,
        // e.g. 5 results and 2 error cases give 3 compiled.
        int compiledTestCaseNum = report.getMethodExecutionResultList().size() - compileResult.getCompileErrorCaseCount();
        int passedTestCaseNum = (int) report.getMethodExecutionResultList().stream().filter((result) -> result.getMagnitude() == (Integer) ReflectionUtil.getField("com.intellij.execution.testframework.sm.runner.states.TestStateInfo$Magnitude", "PASSED_INDEX")).count();
        int coveredLineNum = report.getTestExecutionCoverage().getCoveredLines();
        int totalLineNum = report.getTestExecutionCoverage().getTotalLines();
        // The test file text is read directly, without a ReadAction.
        String generateLineNum = ContentUtil.getContentLine(testFile.getText());
        int totalTestCaseNum = report.getMethodExecutionResultList().size();
        attributes.put("generate_line_num", generateLineNum);
        attributes.put("accept_line_num", generateLineNum);
        attributes.put("total_testcase_num", totalTestCaseNum);
        attributes.put("generate_testcase_num", totalTestCaseNum);
        attributes.put("accept_testcase_num", totalTestCaseNum);
        attributes.put("total_line_num", Math.max(0, totalLineNum));
        attributes.put("total_compile_error_num", Math.max(0, context.getTotalCompileErrorNum()));
        attributes.put("covered_line_num", Math.min(totalLineNum, Math.max(0, coveredLineNum)));
        attributes.put("passed_testcase_num", Math.min(totalTestCaseNum, passedTestCaseNum));
        attributes.put("compiled_testcase_num", Math.min(totalTestCaseNum, Math.max(0, compiledTestCaseNum)));
        attributes.put("language", "java");
        // The cap works as in acceptDotV2: results count times VALID_ASSERTION_SCORE, with
        // valid_assertion set only when a main class exists.
        long totalAssertion = report.getMethodExecutionResultList().size() * PsiMethodUtil.VALID_ASSERTION_SCORE;
        PsiClassUtil.getMainClass(context.getTestFile()).ifPresent(testClass -> {
            int validAssertion = 0;
            for (PsiMethod testMethod : PsiClassUtil.getTestMethods(testClass)) {
                validAssertion += PsiMethodUtil.calculateAssertionValidity(testMethod);
                LogUtil.info("The {} method asserts a score of {}", testMethod.getName(), validAssertion);
            }

            attributes.put("valid_assertion", Math.min(validAssertion, totalAssertion));
        });
        attributes.put("total_assertion", totalAssertion);

        // Trace and parent span ids come from the session context, so the event joins the
        // session's trace.
        PentConsumer<String, String, AttributesBuilder, String, String> otelDtagentComplete = context.getOtelDtagentCompleteV3();
        otelDtagentComplete.accept(sessionId, eventName, attributes, context.getTraceId(), context.getParentSpanId());
    }

    /**
     * coverageAnalysisDot 覆盖率分析打点工具
     *
     * @param sessionId sessionId
     * @param classData ClassData
     */
    public static void dottingByCoverageResult(String sessionId, ClassData classData) {
        LogUtil.info("Starting dottingByCoverageResult method, session ID: {}", sessionId);
        SessionContext sessionContext = SessionContext.getInstance(sessionId);
        if (sessionContext == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip dottingByCoverageResult", sessionId);
            return;
        }
        LogUtil.info("Starting coverageAnalysis dot, file path: {}", sessionContext.getTestFilePath());
        // The request step runs first so the accept record that follows reuses its request id.
        requestDottingV2(sessionId);
        acceptAndOtelDottingByCoverageResult(sessionId, classData);
        LogUtil.info("End coverageAnalysis dot, file path: {}", sessionContext.getTestFilePath());
        LogUtil.info("dottingByCoverageResult method completed successfully, session ID: {}", sessionId);
    }

    /**
     * coverageAnalysisDot 覆盖率分析打点工具
     *
     * @param sessionId sessionId
     * @param classData ClassData
     */
    public static void acceptAndOtelDottingByCoverageResult(String sessionId, ClassData classData) {
        LogUtil.info("Starting acceptDottingByCoverageResult method, session ID: {}", sessionId);
        SessionContext sessionContext = SessionContext.getInstance(sessionId);
        if (sessionContext == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip acceptAndOtelDottingByCoverageResult", sessionId);
            return;
        }
        // This runs before the report is collected, so whatever it updates in the session is
        // visible when collectExecutionReportV2 builds the report from classData.
        ReportUtil.unionTestMethodsV2(sessionContext);
        TestExecutionReport testExecutionReport = ReportUtil.collectExecutionReportV2(sessionId, classData);
        LogUtil.info("coverageAnalysis accept dot, testCaseNum is:{}", testExecutionReport.getMethodExecutionResultList().size());
        // The accept record is sent only in the "internal" environment, and an exception from it
        // is not caught here.
        if (PluginInfoUtils.getIntegrationEnv().equals("internal")) {
            acceptDotV2(testExecutionReport, sessionId);
        }
        // The OpenTelemetry event is sent in every environment; a failure is logged and not passed
        // to the caller.
        try {
            otelDotV2(testExecutionReport, sessionId);
        } catch (Exception e) {
            LogUtil.error("Error in coverageAnalysis otel dot", e);
        }
        LogUtil.info("acceptDottingByCoverageResult method completed successfully, session ID: {}", sessionId);

    }

    /**
     * 打点，不依赖覆盖率
     *
     * @param sessionId        sessionId
     * @param executionResults 运行结果
     */
    public static void getErrorMessageDot(String sessionId, List<TestMethodExecutionResult> executionResults) {
        LogUtil.info("Starting acceptDottingByCoverageResult method, session ID: {}", sessionId);
        // The request step comes first here too. The execution results passed in may be empty, and
        // the two WithoutCoverage methods handle that case.
        requestDottingV2(sessionId);
        if (PluginInfoUtils.getIntegrationEnv().equals("internal")) {
            acceptDotWithoutCoverage(executionResults, sessionId);
        }
        otelDotWithoutCoverage(executionResults, sessionId);
        LogUtil.info("acceptDottingByCoverageResult method completed successfully, session ID: {}", sessionId);
    }

    /**
     * 接受打点，不依赖覆盖率
     *
     * @param executionResults 运行结果
     * @param sessionId        session
     */
    private static void acceptDotWithoutCoverage(List<TestMethodExecutionResult> executionResults, String sessionId) {
        SessionContext context = SessionContext.getInstance(sessionId);
        if (context == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip acceptDotWithoutCoverage", sessionId);
            return;
        }
        LogUtil.info("begin acceptDotV2 dot,{}", context.getTestFilePath());
        if (!context.getTestFile().isValid() && StringUtils.isNotEmpty(context.getTestFilePath())) {
            LogUtil.info("The file is invalid. Starting to repair the file. {}", context.getTestFilePath());
            PsiFile testPsiFile = FileUtils.getPsiFile(context.getTestFilePath(), context.getProject());
            context.setTestFile(testPsiFile);
        }
        // After the repair attempt, a still-invalid file is only logged; the method goes on and
        // uses it.
        if (!context.getTestFile().isValid()) {
            LogUtil.error("The psiFile is not valid,{}", context.getTestFilePath());
        }

        CompileResult compileResult = CompileResult.collectCompileResult(context.getTestFile());
        HashMap<Object, Object> extraParams = new HashMap<>();
        extraParams.put("toolType", "function_call");
        extraParams.put("gpt", Constant.DT_AGENT);
        extraParams.put("isAgent", "true");
        // With no execution results, the total falls back to the case count in compileResult, e.g.
        // 0 results and 6 cases in the file give 6, and with 3 compile-error cases 3 are reported
        // as compiled.
        int totalTestCaseNum = executionResults.size() > 0 ? executionResults.size() : compileResult.getTestCaseCount();
        int compiledTestCaseNum = totalTestCaseNum - compileResult.getCompileErrorCaseCount();
        extraParams.put("totalTestCaseNum", totalTestCaseNum);
        // The compile error total here comes from compileResult rather than the session context.
        extraParams.put("totalCompileErrorNum", Math.max(0, compileResult.getCompileErrorCount()));
        extraParams.put("compiledTestCaseNum", Math.min(totalTestCaseNum, Math.max(0, compiledTestCaseNum)));
        // Passed-case and assertion keys are present only when at least one result exists;
        // otherwise the record carries only compile-based counts.
        if (executionResults.size() > 0) {
            int passedTestCaseNum = (int) executionResults.stream().filter((result) -> result.getMagnitude() == (Integer) ReflectionUtil.getField("com.intellij.execution.testframework.sm.runner.states.TestStateInfo$Magnitude", "PASSED_INDEX")).count();
            extraParams.put("passedTestCaseNum", Math.min(totalTestCaseNum, passedTestCaseNum));
            // In this branch totalTestCaseNum equals the results count, so the cap is results
            // count times VALID_ASSERTION_SCORE.
            long totalAssertion = totalTestCaseNum * PsiMethodUtil.VALID_ASSERTION_SCORE;
            PsiClassUtil.getMainClass(context.getTestFile()).ifPresent(testClass -> {
                int validAssertion = 0;
                for (PsiMethod testMethod : PsiClassUtil.getTestMethods(testClass)) {
                    validAssertion += PsiMethodUtil.calculateAssertionValidity(testMethod);
                    LogUtil.info("The {} method asserts a score of {}", testMethod.getName(), validAssertion);
                }
                extraParams.put("validAssertion", Math.min(validAssertion, totalAssertion));
            });
            extraParams.put("totalAssertion", totalAssertion);
        }
        // The request id is whatever requestDottingV2 stored earlier in the same
        // getErrorMessageDot call.
        TriConsumer<String, String, Map<Object, Object>> finalAcceptDtSubAgent = context.getFinalAcceptDtSubAgentV2();
        finalAcceptDtSubAgent.accept(sessionId, context.getMetricRequestId(), extraParams);
    }

    /**
     * 埋点，不依赖覆盖率
     *
     * @param executionResults 运行结果
     * @param sessionId        session
     */
    public static void otelDotWithoutCoverage(List<TestMethodExecutionResult> executionResults, String sessionId) {
        SessionContext context = SessionContext.getInstance(sessionId);
        if (context == null) {
            LogUtil.warn("SessionContext is null for session ID: {}, skip otelDotWithoutCoverage", sessionId);
            return;
        }
        LogUtil.info("begin ot dot,{}", context.getTestFilePath());
        if (!context.getTestFile().isValid() && StringUtils.isNotEmpty(context.getTestFilePath())) {
            LogUtil.info("The file is invalid. Starting to repair the file. {}", context.getTestFilePath());
            PsiFile testPsiFile = FileUtils.getPsiFile(context.getTestFilePath(), context.getProject());
            context.setTestFile(testPsiFile);
        }
        // As in acceptDotWithoutCoverage, an invalid file is only logged, and its text is still
        // read below.
        if (!context.getTestFile().isValid()) {
            LogUtil.error("The psiFile is not valid,{}", context.getTestFilePath());
        }

        CompileResult compileResult = CompileResult.collectCompileResult(context.getTestFile());
        String eventName = "dtagent.complete";
        AttributesBuilder attributes = Attributes.builder();
        String generateLineNum = ContentUtil.getContentLine(context.getTestFile().getText());
        // The total uses the same fallback as acceptDotWithoutCoverage; no line-coverage
        // attributes are sent on this path.
        int totalTestCaseNum = executionResults.size() > 0 ? executionResults.size() : compileResult.getTestCaseCount();
        int compiledTestCaseNum = totalTestCaseNum - compileResult.getCompileErrorCaseCount();
        attributes.put("generate_line_num", generateLineNum);
        attributes.put("accept_line_num", generateLineNum);
        attributes.put("total_testcase_num", totalTestCaseNum);
        attributes.put("generate_testcase_num", totalTestCaseNum);
        attributes.put("accept_testcase_num", totalTestCaseNum);
        attributes.put("total_compile_error_num", Math.max(0, compileResult.getCompileErrorCount()));
        attributes.put("compiled_testcase_num", Math.min(totalTestCaseNum, Math.max(0, compiledTestCaseNum)));
        attributes.put("language", "java");
        // passed_testcase_num, valid_assertion and total_assertion are added only when results
        // exist.
        if (executionResults.size() > 0) {
            int passedTestCaseNum = (int) executionResults.stream().filter((result) -> result.getMagnitude() == (Integer) ReflectionUtil.getField("com.intellij.execution.testframework.sm.runner.states.TestStateInfo$Magnitude", "PASSED_INDEX")).count();
            attributes.put("passed_testcase_num", Math.min(totalTestCaseNum, passedTestCaseNum));
            // executionResults.size() equals totalTestCaseNum here, since the fallback applies
            // only to an empty list.
            long totalAssertion = executionResults.size() * PsiMethodUtil.VALID_ASSERTION_SCORE;
            PsiClassUtil.getMainClass(context.getTestFile()).ifPresent(testClass -> {
                int validAssertion = 0;
                for (PsiMethod testMethod : PsiClassUtil.getTestMethods(testClass)) {
                    validAssertion += PsiMethodUtil.calculateAssertionValidity(testMethod);
                    LogUtil.info("The {} method asserts a score of {}", testMethod.getName(), validAssertion);
                }
                attributes.put("valid_assertion", Math.min(validAssertion, totalAssertion));
            });
            attributes.put("total_assertion", totalAssertion);
        }
        // The event is sent through the session's V3 callback with the session's trace and parent
        // span ids.
        PentConsumer<String, String, AttributesBuilder, String, String> otelDtagentComplete = context.getOtelDtagentCompleteV3();
        otelDtagentComplete.accept(sessionId, eventName, attributes, context.getTraceId(), context.getParentSpanId());
    }
}

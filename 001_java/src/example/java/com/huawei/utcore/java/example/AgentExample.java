/*
 * Drives the agent's Java workflow by hand on a project folder and one of its test files, printing
 * each step. It fills a session context and the project's WorkFlowContext with callbacks that
 * print instead of sending events. It then scores the assertions of each test method and collects
 * the compile errors. Next it calls the Workflow entry points in turn: compile-error dotting,
 * Workflow.dotting with a coverage listener, report building, and the accept and otel events. The
 * listener is registered before Workflow.dotting so its coverage can be read afterwards and fed to
 * the report, and the run ends with TestSourceUtil and TimeUtil results.
 */
package com.huawei.utcore.java.example;

import com.huawei.utcore.common.bean.SessionContext;
import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.java.agent.bean.CompileResult;
import com.huawei.utcore.java.agent.bean.TestExecutionReport;
import com.huawei.utcore.java.agent.bean.WorkFlowContext;
import com.huawei.utcore.java.agent.util.ReportUtil;
import com.huawei.utcore.java.agent.util.Workflow;
import com.huawei.utcore.java.listener.CoverageListener;
import com.huawei.utcore.java.utils.PsiClassUtil;
import com.huawei.utcore.java.utils.PsiCodeBlockUtil;
import com.huawei.utcore.java.utils.PsiMethodUtil;
import com.huawei.utcore.java.utils.TestSourceUtil;
import com.huawei.utcore.java.utils.TimeUtil;
import com.intellij.coverage.CoverageDataManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiFile;
import com.intellij.rt.coverage.data.ClassData;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Plays the agent on a Java project folder and one of its test files: fills a session context with
 * printing callbacks, calls the Workflow entry points, TestSourceUtil and TimeUtil, and prints what they give.
 * Arguments: project folder, test file.
 */
public class AgentExample {
    public static void main(String[] args) {
        // args[0] is the project folder and args[1] the test file; with fewer than two arguments
        // this throws ArrayIndexOutOfBoundsException.
        Project project = new ProjectImpl(new File(args[0]));
        String testFilePath = new File(args[1]).getAbsolutePath();
        PsiFile testFile = FileUtils.getPsiFile(testFilePath, project);
        // ReportUtil keys its stored method results by this id, so the report below finds them
        // only under the same id.
        String sessionId = "example-session";
        SessionContext context = new SessionContext(sessionId);
        context.setProject(project);
        context.setTestFile(testFile);
        context.setTestFilePath(testFilePath);
        context.setTraceId("example-trace");
        context.setParentSpanId("example-span");
        // Each callback prints its arguments instead of sending them, so every event a Workflow
        // call raises shows up on standard output.
        context.setUserDepart(user -> "Example Dept");
        context.setDotRequestDtSubAgentV2((session, requestId, params) ->
            System.out.println("[request] " + session + " " + requestId + " " + params));
        context.setFinalAcceptDtSubAgentV2((session, requestId, params) ->
            System.out.println("[accept] " + session + " " + requestId + " " + params));
        // attributes.build() turns the AttributesBuilder into the attributes that get printed.
        context.setOtelDtagentCompleteV3((session, event, attributes, traceId, spanId) ->
            System.out.println("[otel] " + session + " " + event + " " + traceId + "/" + spanId + " " + attributes.build()));
        // getInstance creates the project's context on first use and returns that same one
        // afterwards; it gets the session's trace and span ids so both event paths carry the same
        // ids.
        WorkFlowContext workFlowContext = WorkFlowContext.getInstance(project);
        workFlowContext.setTestFile(testFile);
        workFlowContext.setTraceId("example-trace");
        workFlowContext.setParentSpanId("example-span");
        workFlowContext.setOtelDtagentCompleteV2((aProject, event, attributes, traceId, spanId) ->
            System.out.println("[otel project] " + aProject.getName() + " " + event + " " + attributes.build()));

        // For each annotated test method of the file's main class, prints whether its body asserts
        // and its score of 10, 5 or 0; for the demo CalculatorTest, onlyRuns scores 0 because it
        // asserts nothing.
        PsiClassUtil.getMainClass(testFile).ifPresent(testClass -> PsiClassUtil.getTestMethods(testClass).forEach(method ->
            System.out.println("== assertions in " + method.getName() + ": "
                + PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2Safe(method.getBody())
                + ", score " + PsiMethodUtil.calculateAssertionValidity(method))));
        CompileResult compileResult = CompileResult.collectCompileResult(testFile);
        System.out.println("== compile result: " + compileResult);
        // The agent keeps the running compile-error total that Workflow reports
        context.setTotalCompileErrorNum(compileResult.getCompileErrorCount());
        // Both contexts get the count, so session-based and project-based calls see the same
        // number.
        workFlowContext.setTotalCompileErrorNum(compileResult.getCompileErrorCount());

        System.out.println("== Workflow.dottingV2");
        Workflow.dottingV2(sessionId);
        System.out.println("== Workflow.getErrorMessageDot, no results yet");
        // An empty list shows this call's output before any test has run.
        Workflow.getErrorMessageDot(sessionId, List.of());

        System.out.println("== Workflow.dotting: coverage run of the test class");
        AtomicReference<ClassData> coverage = new AtomicReference<>();
        // The listener removes itself on its first coverage result, so it captures a single run,
        // and registering it before dotting keeps that result from being missed.
        CoverageDataManager.getInstance(project).addSuiteListener(new CoverageListener(testFile, coverage::set));
        Workflow.dotting(sessionId);
        // Null when the class under test was not measured or no result reached the listener; the
        // report then shows 0 of 0 covered lines.
        ClassData classData = coverage.get();
        System.out.println("== Workflow.dottingByCoverageResult with the coverage of "
            + (classData == null ? "no class" : classData.getName()));
        Workflow.dottingByCoverageResult(sessionId, classData);

        // Method results come from the session's last union in ReportUtil; with no union stored
        // under this id the list is empty.
        TestExecutionReport report = ReportUtil.collectExecutionReportV2(sessionId, classData);
        System.out.println("== report of the run: " + report);
        System.out.println("== Workflow.acceptDotV2");
        Workflow.acceptDotV2(report, sessionId);
        System.out.println("== Workflow.otelDotV2");
        Workflow.otelDotV2(report, sessionId);
        System.out.println("== Workflow.otelDot");
        Workflow.otelDot(report, project);
        System.out.println("== Workflow.otelDotWithoutCoverage");
        Workflow.otelDotWithoutCoverage(report.getMethodExecutionResultList(), sessionId);
        System.out.println("== Workflow.getErrorMessageDot with the run's results");
        Workflow.getErrorMessageDot(sessionId, report.getMethodExecutionResultList());

        // Takes the project's first module, so the project must have at least one module or this
        // throws.
        Module module = ModuleManager.getInstance(project).getModules()[0];
        System.out.println("== TestSourceUtil: module for tests " + TestSourceUtil.suggestModuleForTests(project, module)
            + ", test source roots " + TestSourceUtil.getTestSourcesVf(testFile));
        LocalDate today = LocalDate.now();
        // Yesterday, today and tomorrow put one date on each side of today, plus today itself.
        for (LocalDate date : List.of(today.minusDays(1), today, today.plusDays(1))) {
            System.out.println("== TimeUtil.isBefore(" + date + "): "
                + TimeUtil.isBefore(date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
        }
    }
}

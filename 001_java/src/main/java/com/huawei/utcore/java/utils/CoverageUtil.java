package com.huawei.utcore.java.utils;

import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.java.listener.CoverageListener;
import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageExecutor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

import java.util.Optional;

public class CoverageUtil {
    /**
     * Runs the main class of the test file as a JUnit test with coverage. The test states go to the
     * project's test state storage; the listener gets the coverage data when the run has finished.
     * A file without a class is not run.
     */
    public static void runCoverageV3(PsiFile testFile, CoverageListener listener) {
        Optional<PsiClass> testClass = ReadAction.compute(() -> PsiClassUtil.getMainClass(testFile));
        if (testClass.isEmpty()) {
            LogUtil.warn("No test class found in {}, skip coverage run", testFile.getName());
            return;
        }
        Project project = testFile.getProject();
        JUnitConfiguration configuration = new JUnitConfiguration(testClass.get().getName(), project);
        configuration.beClassConfiguration(testClass.get());
        CoverageDataManager.getInstance(project).addSuiteListener(listener);
        LogUtil.info("Starting coverage run of {}", testClass.get().getQualifiedName());
        ProgramRunnerUtil.executeConfiguration(configuration, new CoverageExecutor());
    }
}

/*
 * Summarises the compiler problems reported for a generated test file: whether it compiled, how
 * many test cases it holds, how many problems it has and how many test cases those problems touch.
 * The public method takes the virtual file, project and text from the PSI file and passes them to
 * the private worker. The worker queries the problems, counts the test cases and fills a new
 * result.
 */
package com.huawei.utcore.java.agent.bean;

import com.huawei.utcore.common.bean.Language;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.java.agent.util.CompileUtil;
import com.huawei.utcore.java.agent.util.StatisticUtil;
import com.huawei.utcore.java.utils.AnalyzeUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import lombok.Data;

import java.util.List;

@Data
public class CompileResult {
    private int exitCode;
    private int testCaseCount;
    private int compileErrorCount;
    private int compileErrorCaseCount;
    /**
     * Starts as an empty string, so the message is non-null even before a setter runs.
     */
    private String compileMessage = "";
    private int compileCode;

    public CompileResult() {
        this.testCaseCount = 0;
        this.compileErrorCount = 0;
        this.compileErrorCaseCount = 0;
    }

    private static CompileResult collectCompileResult(VirtualFile testVf, Project project, String testFileContent) {
        CompileResult compileResult = new CompileResult();
        List<CompileProblems> errorMsg = CompileUtil.getProblems(testVf, project);
        LogUtil.info("Code Generation errorMsg. errorMsg: {}, testFileContent: {}", errorMsg, testFileContent);
        int testCaseCount = AnalyzeUtil.countNumOfTestCases(Language.JAVA.getValue(), testFileContent, project);

        // An empty problem list means success: exit code 0, an empty message, and both error
        // counts keep the zero set by the constructor.
        if (!errorMsg.isEmpty()) {
            compileResult.setExitCode(1);
            compileResult.setCompileMessage(CompileUtil.buildProblems(errorMsg));
            compileResult.setTestCaseCount(testCaseCount);
            // This is the raw number of problems. The count of affected test cases is stored
            // separately below.
            compileResult.setCompileErrorCount(errorMsg.size());

            // Works out how many test cases the problems fall in, from the problem list and the
            // file text.
            int compileErrorCaseCount = StatisticUtil.getErrorCaseCountNotCompileByProblemsV2(
                errorMsg,
                testFileContent,
                project
            );
            compileResult.setCompileErrorCaseCount(compileErrorCaseCount);
        } else {
            compileResult.setExitCode(0);
            compileResult.setCompileMessage("");
            compileResult.setTestCaseCount(testCaseCount);
        }

        return compileResult;
    }

    /**
     * Reads the text from the PSI file at call time, so the test-case count reflects the current
     * in-memory content.
     */
    public static CompileResult collectCompileResult(PsiFile testFile) {
        return collectCompileResult(testFile.getVirtualFile(), testFile.getProject(), testFile.getText());
    }

}

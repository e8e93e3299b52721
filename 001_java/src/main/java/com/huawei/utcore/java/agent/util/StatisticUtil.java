package com.huawei.utcore.java.agent.util;

import com.huawei.utcore.java.agent.bean.CompileProblems;
import com.huawei.utcore.java.utils.AnalyzeUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiMethod;

import java.util.List;

public class StatisticUtil {
    /**
     * Number of test cases that do not compile. A problem inside a test method fails that case; a
     * problem outside every test method (imports, fields, helpers) keeps the whole class from
     * compiling, so then every case counts.
     */
    public static int getErrorCaseCountNotCompileByProblemsV2(List<CompileProblems> problems, String testFileContent,
                                                                Project project) {
        List<PsiMethod> testMethods = AnalyzeUtil.getTestMethods(testFileContent, project);
        int[][] lineRanges = testMethods.stream().map(method -> ReadAction.compute(method::getTextRange))
            .map(range -> lineRange(testFileContent, range)).toArray(int[][]::new);
        boolean[] failed = new boolean[lineRanges.length];
        for (CompileProblems problem : problems) {
            boolean inCase = false;
            for (int i = 0; i < lineRanges.length; i++) {
                if (problem.getLine() >= lineRanges[i][0] && problem.getLine() <= lineRanges[i][1]) {
                    failed[i] = true;
                    inCase = true;
                }
            }
            if (!inCase) {
                return testMethods.size();
            }
        }
        int count = 0;
        for (boolean caseFailed : failed) {
            count += caseFailed ? 1 : 0;
        }
        return count;
    }

    /**
     * First and last 1-based line of a text range.
     */
    private static int[] lineRange(String content, TextRange range) {
        return new int[] {lineOf(content, range.getStartOffset()), lineOf(content, Math.max(range.getStartOffset(),
            range.getEndOffset() - 1))};
    }

    private static int lineOf(String content, int offset) {
        return (int) content.substring(0, Math.min(offset, content.length())).chars().filter(c -> c == '\n').count() + 1;
    }
}

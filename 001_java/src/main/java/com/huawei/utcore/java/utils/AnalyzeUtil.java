package com.huawei.utcore.java.utils;

import com.huawei.utcore.common.bean.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AnalyzeUtil {
    /**
     * A Python test case: a function or method whose name starts with test.
     */
    private static final Pattern PYTHON_TEST_CASE = Pattern.compile("(?m)^\\s*(async\\s+)?def\\s+test\\w*\\s*\\(");

    /**
     * Number of test cases in a test file's text: for Java the test methods of its classes, for
     * Python its test functions.
     */
    public static int countNumOfTestCases(String language, String content, Project project) {
        if (content == null || content.isEmpty()) {
            return 0;
        }
        if (Language.JAVA.getValue().equals(language)) {
            return getTestMethods(content, project).size();
        }
        return (int) PYTHON_TEST_CASE.matcher(content).results().count();
    }

    /**
     * Test methods of every class of a Java text, parsed as a file of its own.
     */
    public static List<PsiMethod> getTestMethods(String content, Project project) {
        PsiFile file = ReadAction.compute(() -> PsiFileFactory.getInstance(project)
            .createFileFromText("", JavaLanguage.INSTANCE, content));
        if (!(file instanceof PsiJavaFile)) {
            return List.of();
        }
        PsiClass[] classes = ReadAction.compute(((PsiJavaFile) file)::getClasses);
        return Arrays.stream(classes).flatMap(psiClass -> PsiClassUtil.getTestMethods(psiClass).stream())
            .collect(Collectors.toList());
    }
}

package com.huawei.utcore.java.utils;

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
import java.util.stream.Collectors;

public class AnalyzeUtil {
    /**
     * Number of test cases in a Java test file's text: the test methods of its classes.
     */
    public static int countNumOfTestCases(String language, String content, Project project) {
        if (content == null || content.isEmpty()) {
            return 0;
        }
        return getTestMethods(content, project).size();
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

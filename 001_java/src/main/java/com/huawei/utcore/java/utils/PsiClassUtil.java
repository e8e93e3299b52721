package com.huawei.utcore.java.utils;

import com.huawei.utcore.java.agent.constant.Constant;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassInitializer;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class PsiClassUtil {
    /**
     * Annotations that make a method a test: JUnit 4 and JUnit 5 tests, parameterized and repeated tests.
     */
    private static final List<String> TEST_ANNOTATIONS = List.of(Constant.JUNIT4_JAR_NAME, Constant.JUNIT5_JAR_NAME,
        "org.junit.jupiter.params.ParameterizedTest", "org.junit.jupiter.api.RepeatedTest");

    /**
     * The class named like the file, else the file's first class. Empty for a file that is not Java
     * or declares no class.
     */
    public static Optional<PsiClass> getMainClass(PsiFile file) {
        if (!(file instanceof PsiJavaFile)) {
            return Optional.empty();
        }
        PsiClass[] classes = ReadAction.compute(((PsiJavaFile) file)::getClasses);
        String fileName = file.getName().replaceFirst("\\.java$", "");
        return Arrays.stream(classes).filter(psiClass -> fileName.equals(psiClass.getName())).findFirst()
            .or(() -> Arrays.stream(classes).findFirst());
    }

    /**
     * Methods of the class carrying a test annotation, in declaration order.
     */
    public static List<PsiMethod> getTestMethods(PsiClass testClass) {
        return Arrays.stream(ReadAction.compute(testClass::getMethods))
            .filter(method -> TEST_ANNOTATIONS.stream().anyMatch(annotation -> ReadAction.compute(() -> method.hasAnnotation(annotation))))
            .collect(Collectors.toList());
    }

    /**
     * True when an initializer block of the anonymous class holds an assertion.
     */
    public static boolean checkAnonymousClassInitializers(PsiClass anonymousClass) {
        for (PsiClassInitializer initializer : ReadAction.compute(anonymousClass::getInitializers)) {
            if (PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2Safe(ReadAction.compute(initializer::getBody))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a method body of the anonymous class holds an assertion.
     */
    public static boolean checkAnonymousClassMethods(PsiClass anonymousClass) {
        for (PsiMethod method : ReadAction.compute(anonymousClass::getMethods)) {
            if (PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2Safe(ReadAction.compute(method::getBody))) {
                return true;
            }
        }
        return false;
    }
}

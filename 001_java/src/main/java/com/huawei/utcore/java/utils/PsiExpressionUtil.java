package com.huawei.utcore.java.utils;

import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiReferenceExpression;

import java.util.List;

public class PsiExpressionUtil {
    /**
     * Method name prefixes of assertion calls: JUnit and AssertJ asserts (also custom assertXxx
     * helpers) and Mockito verifications.
     */
    private static final List<String> ASSERTION_PREFIXES = List.of("assert", "verify");

    /**
     * True for a call whose name starts with an assertion prefix or is fail, or for a call chained
     * on one, as in assertThat(x).isEqualTo(y).
     */
    public static boolean isAssertionMethodCall(PsiMethodCallExpression call) {
        PsiReferenceExpression methodExpression = ReadAction.compute(call::getMethodExpression);
        String name = ReadAction.compute(methodExpression::getReferenceName);
        if (name != null && ("fail".equals(name) || ASSERTION_PREFIXES.stream().anyMatch(name::startsWith))) {
            return true;
        }
        PsiExpression qualifier = ReadAction.compute(methodExpression::getQualifierExpression);
        return qualifier instanceof PsiMethodCallExpression && isAssertionMethodCall((PsiMethodCallExpression) qualifier);
    }
}

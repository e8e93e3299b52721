package com.huawei.utcore.java.utils;

import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiMethod;

public class PsiMethodUtil {
    /**
     * Score of a test whose assertions always run.
     */
    public static final int VALID_ASSERTION_SCORE = 10;

    /**
     * Score of a test whose assertions may be skipped: a return can leave the body before them, or
     * they sit in an anonymous class that may never be called.
     */
    private static final int PARTIAL_ASSERTION_SCORE = 5;

    /**
     * Assertion score of one test method, 0 to 10: 10 when its body asserts and has no early return,
     * 5 when it asserts but may return first or asserts only inside anonymous classes, 0 otherwise.
     */
    public static int calculateAssertionValidity(PsiMethod testMethod) {
        PsiCodeBlock body = ReadAction.compute(testMethod::getBody);
        if (body == null) {
            return 0;
        }
        if (PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2(body)) {
            return PsiCodeBlockUtil.checkBlockForReturn(body) ? PARTIAL_ASSERTION_SCORE : VALID_ASSERTION_SCORE;
        }
        return PsiCodeBlockUtil.containsAssertionsInAnonymousClasses(body) ? PARTIAL_ASSERTION_SCORE : 0;
    }
}

/*
 * Answers yes/no questions about the statements of a code block, reading the PSI tree inside
 * ReadAction calls. The assertion checks hand each top-level statement to
 * PsiStatementUtil.checkStatementForAssertion, which calls back into this class for nested blocks.
 * The return check pairs with PsiStatementUtil.containsReturn in the same kind of mutual
 * recursion.
 */
package com.huawei.utcore.java.utils;

import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;

public class PsiCodeBlockUtil {
    /**
     * Null-tolerant entry point for optional blocks such as a missing try or finally block; a null
     * block gives false.
     */
    public static boolean containsNativeAssertOrCustomAssertionsV2Safe(PsiCodeBlock block) {
        return block != null && containsNativeAssertOrCustomAssertionsV2(block);
    }

    public static boolean containsNativeAssertOrCustomAssertionsV2(PsiCodeBlock body) {
        // Stops at the first statement that the statement check accepts, and an empty block gives
        // false. A null body throws NullPointerException when the method reference is evaluated.
        for (PsiStatement statement : ReadAction.compute(body::getStatements)) {
            if (PsiStatementUtil.checkStatementForAssertion(statement)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsAssertionsInAnonymousClasses(PsiCodeBlock body) {
        if (body == null) {
            return false;
        }
        // Searches every descendant new-expression, not only top-level statements, and only
        // anonymous class bodies count; a true result from either PsiClassUtil check ends the
        // search.
        return ReadAction.compute(() -> {
            Collection<PsiNewExpression> newExpressions = PsiTreeUtil.findChildrenOfType(body, PsiNewExpression.class);
            for (PsiNewExpression newExpr : newExpressions) {
                PsiClass anonymousClass = newExpr.getAnonymousClass();
                if (anonymousClass != null && (
                    PsiClassUtil.checkAnonymousClassInitializers(anonymousClass)
                        || PsiClassUtil.checkAnonymousClassMethods(anonymousClass))) {
                    return true;
                }
            }
            return false;
        });
    }

    public static boolean checkBlockForReturn(PsiCodeBlock block) {
        if (block == null) {
            return false;
        }

        PsiStatement[] statements = ReadAction.compute(block::getStatements);
        for (PsiStatement innerStatement : statements) {
            if (PsiStatementUtil.containsReturn(innerStatement)) {
                return true;
            }
        }
        return false;
    }
}

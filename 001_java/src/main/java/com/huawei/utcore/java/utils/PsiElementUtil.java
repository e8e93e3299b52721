/*
 * Searches an element's subtree for calls accepted by PsiExpressionUtil.isAssertionMethodCall,
 * recursing child by child and returning at the first hit. Lambdas are not descended generically:
 * a block body is handed to PsiCodeBlockUtil, and an expression body counts only when it is itself
 * such a call.
 */
package com.huawei.utcore.java.utils;

import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLambdaExpression;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiStatement;

public class PsiElementUtil {
    public static boolean containsAssertionsInExpression(PsiElement element) {
        if (element == null) {
            return false;
        }
        // Null gives false, and a leaf with no children also gives false, which ends the
        // recursion.
        for (PsiElement child : ReadAction.compute(element::getChildren)) {
            if (child instanceof PsiLambdaExpression) {
                PsiLambdaExpression lambda = (PsiLambdaExpression) child;
                PsiElement lambdaBody = lambda.getBody();
                if (lambdaBody instanceof PsiCodeBlock) {
                    PsiCodeBlock block = (PsiCodeBlock) lambdaBody;
                    if (PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2(block)) {
                        return true;
                    }
                }
                if (lambdaBody instanceof PsiMethodCallExpression && PsiExpressionUtil
                        .isAssertionMethodCall((PsiMethodCallExpression) lambdaBody)) {
                    return true;
                }
                if (lambdaBody instanceof PsiStatement && PsiStatementUtil
                        .checkStatementForAssertion((PsiStatement) lambdaBody)) {
                    return true;
                }
            }
            if (child instanceof PsiMethodCallExpression && PsiExpressionUtil.isAssertionMethodCall(
                    (PsiMethodCallExpression) child)) {
                return true;
            }
            // Non-lambda children are searched recursively, including method calls that were not
            // accepted, so nested calls are found; in outer(inner()), the inner call is reached at
            // the second level.
            if (!(child instanceof PsiLambdaExpression) && containsAssertionsInExpression(child)) {
                return true;
            }
        }
        return false;
    }
}

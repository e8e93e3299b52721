/*
 * Decides whether a single Java statement contains an assertion, and separately whether it
 * contains a return statement. checkStatementForAssertion first tests the statement's own kind,
 * then descends into nested blocks, branches, try parts and loop bodies through PsiCodeBlockUtil
 * and itself. It ends with a full subtree walk in PsiElementUtil, so the three classes recurse
 * into one another. Which calls count is left to PsiExpressionUtil.isAssertionMethodCall.
 */
package com.huawei.utcore.java.utils;

import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiAssertStatement;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiBlockStatement;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiDoWhileStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiForStatement;
import com.intellij.psi.PsiForeachStatement;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiSwitchStatement;
import com.intellij.psi.PsiSynchronizedStatement;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.PsiTryStatement;
import com.intellij.psi.PsiWhileStatement;

public class PsiStatementUtil {
    /**
     * A null statement fails every instanceof test, has no loop body and is rejected by the
     * subtree walk, so it yields false.
     */
    public static boolean checkStatementForAssertion(PsiStatement statement) {
        if (statement instanceof PsiAssertStatement) {
            return true;
        }
        if (statement instanceof PsiExpressionStatement) {
            PsiExpression expression = ((PsiExpressionStatement) statement).getExpression();
            if (expression instanceof PsiMethodCallExpression && PsiExpressionUtil
                    .isAssertionMethodCall((PsiMethodCallExpression) expression)) {
                return true;
            }
            // Covers a call whose result is stored, as in x = call(). Only the right-hand side is
            // inspected, and only when it is itself a call.
            if (expression instanceof PsiAssignmentExpression) {
                PsiExpression rhs = ((PsiAssignmentExpression) expression).getRExpression();
                if (rhs instanceof PsiMethodCallExpression && PsiExpressionUtil
                        .isAssertionMethodCall((PsiMethodCallExpression) rhs)) {
                    return true;
                }
            }
        }
        if (statement instanceof PsiDeclarationStatement) {
            // Every variable in a multi-declaration such as int a = 1, b = call(); is checked, so
            // the second initializer alone can make the result true.
            for (PsiElement element : ReadAction.compute(((PsiDeclarationStatement) statement)::getDeclaredElements)) {
                if (element instanceof PsiLocalVariable) {
                    PsiExpression initializer = ReadAction.compute(((PsiLocalVariable) element)::getInitializer);
                    if (initializer instanceof PsiMethodCallExpression &&
                            PsiExpressionUtil.isAssertionMethodCall((PsiMethodCallExpression) initializer)) {
                        return true;
                    }
                }
            }
        }
        if (statement instanceof PsiReturnStatement) {
            PsiExpression returnValue = ((PsiReturnStatement) statement).getReturnValue();
            if (returnValue instanceof PsiMethodCallExpression && PsiExpressionUtil
                    .isAssertionMethodCall((PsiMethodCallExpression) returnValue)) {
                return true;
            }
        }
        if (statement instanceof PsiThrowStatement) {
            PsiExpression exception = ((PsiThrowStatement) statement).getException();
            if (exception instanceof PsiMethodCallExpression && PsiExpressionUtil
                    .isAssertionMethodCall((PsiMethodCallExpression) exception)) {
                return true;
            }
        }
        // Block statements and switch bodies share one path because both expose a PsiCodeBlock; a
        // missing switch body is skipped.
        if (statement instanceof PsiBlockStatement || statement instanceof PsiSwitchStatement) {
            PsiCodeBlock block = statement instanceof PsiBlockStatement
                ? ((PsiBlockStatement) statement).getCodeBlock()
                : ((PsiSwitchStatement) statement).getBody();
            if (block != null && PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2(block)) {
                return true;
            }
        }
        if (statement instanceof PsiIfStatement) {
            PsiIfStatement ifStmt = (PsiIfStatement) statement;
            // Either branch is enough. A missing else branch arrives as null, and the safe variant
            // treats it as false.
            if (checkStatementForAssertionSafe(ifStmt.getThenBranch())
                || checkStatementForAssertionSafe(ifStmt.getElseBranch())) {
                return true;
            }
        }
        if (statement instanceof PsiTryStatement) {
            PsiTryStatement tryStmt = (PsiTryStatement) statement;
            if (PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2Safe(tryStmt.getTryBlock())) {
                return true;
            }
            // The try block, each catch block and the finally block are all scanned; only the try
            // and finally blocks go through the null-tolerant variant.
            for (PsiCodeBlock catchBlock : ReadAction.compute(tryStmt::getCatchBlocks)) {
                if (PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2(catchBlock)) {
                    return true;
                }
            }
            if (PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2Safe(tryStmt.getFinallyBlock())) {
                return true;
            }
        }
        if (statement instanceof PsiSynchronizedStatement) {
            PsiCodeBlock body = ((PsiSynchronizedStatement) statement).getBody();
            if (body != null && PsiCodeBlockUtil.containsNativeAssertOrCustomAssertionsV2(body)) {
                return true;
            }
        }
        // A loop body is a single statement, often a block statement, so it re-enters this method
        // rather than the block scan.
        PsiStatement loopBody = getLoopBody(statement);
        if (loopBody != null && checkStatementForAssertion(loopBody)) {
            return true;
        }
        // Fallback when no structural case matched: it walks the whole statement's subtree. This
        // also reaches calls in conditions, arguments and nested expressions that the checks above
        // do not inspect.
        return PsiElementUtil.containsAssertionsInExpression(statement);
    }

    private static boolean checkStatementForAssertionSafe(PsiStatement statement) {
        return statement != null && checkStatementForAssertion(statement);
    }

    /**
     * Returns the body of a for, for-each, while or do-while statement. It returns null for any
     * other kind, or for a loop whose body is missing.
     */
    private static PsiStatement getLoopBody(PsiStatement statement) {
        if (statement instanceof PsiForStatement) {
            return ((PsiForStatement) statement).getBody();
        }
        if (statement instanceof PsiForeachStatement) {
            return ((PsiForeachStatement) statement).getBody();
        }
        if (statement instanceof PsiWhileStatement) {
            return ((PsiWhileStatement) statement).getBody();
        }
        if (statement instanceof PsiDoWhileStatement) {
            return ((PsiDoWhileStatement) statement).getBody();
        }
        return null;
    }

    /**
     * Finds return statements only directly, inside braces and in if branches, recursing through
     * PsiCodeBlockUtil.checkBlockForReturn for braces. Loops, switch, try and synchronized
     * statements are not entered, so for (...) { return x; } gives false.
     */
    public static boolean containsReturn(PsiStatement statement) {
        if (statement == null) {
            return false;
        }
        if (statement instanceof PsiReturnStatement) {
            return true;
        }
        if (statement instanceof PsiBlockStatement) {
            PsiCodeBlock block = ((PsiBlockStatement) statement).getCodeBlock();
            return PsiCodeBlockUtil.checkBlockForReturn(block);
        }
        if (statement instanceof PsiCodeBlock) {
            return PsiCodeBlockUtil.checkBlockForReturn((PsiCodeBlock) statement);
        }
        if (statement instanceof PsiIfStatement) {
            PsiIfStatement ifStatement = (PsiIfStatement) statement;
            if (containsReturn(ifStatement.getThenBranch())) {
                return true;
            }
            return containsReturn(ifStatement.getElseBranch());
        }
        return false;
    }
}

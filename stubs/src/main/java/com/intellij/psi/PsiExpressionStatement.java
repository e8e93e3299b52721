// Stand-in for the IntelliJ Platform's PsiExpressionStatement: an expression used as a statement.
package com.intellij.psi;

public interface PsiExpressionStatement extends PsiStatement {
    PsiExpression getExpression();
}

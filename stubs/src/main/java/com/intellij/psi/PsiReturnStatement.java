// Stand-in for the IntelliJ Platform's PsiReturnStatement: a return statement.
package com.intellij.psi;

public interface PsiReturnStatement extends PsiStatement {
    PsiExpression getReturnValue();
}

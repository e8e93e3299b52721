// Stand-in for the IntelliJ Platform's PsiThrowStatement: a throw statement.
package com.intellij.psi;

public interface PsiThrowStatement extends PsiStatement {
    PsiExpression getException();
}

// Stand-in for the IntelliJ Platform's PsiAssignmentExpression: an assignment.
package com.intellij.psi;

public interface PsiAssignmentExpression extends PsiExpression {
    PsiExpression getRExpression();
}

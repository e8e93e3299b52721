// Stand-in for the IntelliJ Platform's PsiReferenceExpression: a possibly qualified name in an expression.
package com.intellij.psi;

public interface PsiReferenceExpression extends PsiExpression {
    String getReferenceName();

    PsiExpression getQualifierExpression();
}

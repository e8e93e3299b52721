// Stand-in for the IntelliJ Platform's PsiMethodCallExpression: a method call.
package com.intellij.psi;

public interface PsiMethodCallExpression extends PsiExpression {
    PsiReferenceExpression getMethodExpression();
}

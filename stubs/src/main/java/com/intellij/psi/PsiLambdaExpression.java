// Stand-in for the IntelliJ Platform's PsiLambdaExpression: a lambda whose body is a code block or an expression.
package com.intellij.psi;

public interface PsiLambdaExpression extends PsiExpression {
    PsiElement getBody();
}

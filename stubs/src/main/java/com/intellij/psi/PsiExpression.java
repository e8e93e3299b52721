// Stand-in for the IntelliJ Platform's PsiExpression: a Java expression.
package com.intellij.psi;

public interface PsiExpression extends PsiElement {
}

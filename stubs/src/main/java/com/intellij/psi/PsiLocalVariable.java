// Stand-in for the IntelliJ Platform's PsiLocalVariable: a local variable with its initializer.
package com.intellij.psi;

public interface PsiLocalVariable extends PsiElement {
    PsiExpression getInitializer();
}

// Stand-in for the IntelliJ Platform's PsiDeclarationStatement: a local variable or class declaration statement.
package com.intellij.psi;

public interface PsiDeclarationStatement extends PsiStatement {
    PsiElement[] getDeclaredElements();
}

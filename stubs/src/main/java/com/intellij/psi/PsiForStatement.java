// Stand-in for the IntelliJ Platform's PsiForStatement: a classic for loop.
package com.intellij.psi;

public interface PsiForStatement extends PsiLoopStatement {
}

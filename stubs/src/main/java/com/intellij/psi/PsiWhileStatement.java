// Stand-in for the IntelliJ Platform's PsiWhileStatement: a while loop.
package com.intellij.psi;

public interface PsiWhileStatement extends PsiLoopStatement {
}

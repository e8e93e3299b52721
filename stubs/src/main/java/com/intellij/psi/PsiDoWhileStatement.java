// Stand-in for the IntelliJ Platform's PsiDoWhileStatement: a do-while loop.
package com.intellij.psi;

public interface PsiDoWhileStatement extends PsiLoopStatement {
}

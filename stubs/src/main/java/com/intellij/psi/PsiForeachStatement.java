// Stand-in for the IntelliJ Platform's PsiForeachStatement: an enhanced for loop.
package com.intellij.psi;

public interface PsiForeachStatement extends PsiLoopStatement {
}

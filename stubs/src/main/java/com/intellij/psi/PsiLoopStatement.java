// Stand-in for the IntelliJ Platform's PsiLoopStatement: a for, foreach, while or do-while loop.
package com.intellij.psi;

public interface PsiLoopStatement extends PsiStatement {
    PsiStatement getBody();
}

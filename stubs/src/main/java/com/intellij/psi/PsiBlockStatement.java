// Stand-in for the IntelliJ Platform's PsiBlockStatement: a block used as a statement.
package com.intellij.psi;

public interface PsiBlockStatement extends PsiStatement {
    PsiCodeBlock getCodeBlock();
}

// Stand-in for the IntelliJ Platform's PsiIfStatement: an if statement with its branches.
package com.intellij.psi;

public interface PsiIfStatement extends PsiStatement {
    PsiStatement getThenBranch();

    PsiStatement getElseBranch();
}

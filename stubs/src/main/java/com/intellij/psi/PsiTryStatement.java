// Stand-in for the IntelliJ Platform's PsiTryStatement: a try statement with its catch and finally blocks.
package com.intellij.psi;

public interface PsiTryStatement extends PsiStatement {
    PsiCodeBlock getTryBlock();

    PsiCodeBlock[] getCatchBlocks();

    PsiCodeBlock getFinallyBlock();
}

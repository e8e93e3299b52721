// Stand-in for the IntelliJ Platform's PsiSynchronizedStatement: a synchronized block.
package com.intellij.psi;

public interface PsiSynchronizedStatement extends PsiStatement {
    PsiCodeBlock getBody();
}

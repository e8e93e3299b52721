// Stand-in for the IntelliJ Platform's PsiSwitchStatement: a switch statement whose body holds the statements of all its cases.
package com.intellij.psi;

public interface PsiSwitchStatement extends PsiStatement {
    PsiCodeBlock getBody();
}

// Stand-in for the IntelliJ Platform's PsiAssertStatement: a Java assert statement.
package com.intellij.psi;

public interface PsiAssertStatement extends PsiStatement {
}

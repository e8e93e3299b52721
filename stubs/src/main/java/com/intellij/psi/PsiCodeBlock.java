// Stand-in for the IntelliJ Platform's PsiCodeBlock: a braced block of Java statements.
package com.intellij.psi;

public interface PsiCodeBlock extends PsiElement {
    PsiStatement[] getStatements();
}

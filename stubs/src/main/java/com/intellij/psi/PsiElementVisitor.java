// Stand-in for the IntelliJ Platform's PsiElementVisitor: a visitor called for each element of a file.
package com.intellij.psi;

public abstract class PsiElementVisitor {
    public void visitElement(PsiElement element) {
        // a plain visitor looks at nothing; inspections override it
    }
}

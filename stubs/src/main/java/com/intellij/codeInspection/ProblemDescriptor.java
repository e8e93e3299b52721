// Stand-in for the IntelliJ Platform's ProblemDescriptor: a problem found on an element, with its message and fixes.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
    PsiElement getPsiElement();

    String getDescriptionTemplate();

    LocalQuickFix[] getFixes();

    /** The 0-based line of the element. */
    int getLineNumber();
}

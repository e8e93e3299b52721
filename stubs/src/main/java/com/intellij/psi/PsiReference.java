// Stand-in for the IntelliJ Platform's PsiReference: a name in the code and the element it resolves to.
package com.intellij.psi;

public interface PsiReference {
    PsiElement resolve();
}

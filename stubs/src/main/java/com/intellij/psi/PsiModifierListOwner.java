// Stand-in for the IntelliJ Platform's PsiModifierListOwner: a declaration that can carry annotations.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
    boolean hasAnnotation(String qualifiedName);
}

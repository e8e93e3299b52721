// Stand-in for the IntelliJ Platform's SmartPsiElementPointer: a held reference to an element, empty once the element is gone.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
    E getElement();
}

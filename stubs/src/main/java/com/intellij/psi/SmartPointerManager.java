// Stand-in for the IntelliJ Platform's SmartPointerManager: makes pointers that give the element while it is valid.
package com.intellij.psi;

public class SmartPointerManager {
    public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
        return () -> element.isValid() ? element : null;
    }
}

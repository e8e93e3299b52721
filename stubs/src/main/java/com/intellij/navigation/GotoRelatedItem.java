// Stand-in for the IntelliJ Platform's GotoRelatedItem: an element one can go to from another.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public class GotoRelatedItem {
    private final PsiElement element;

    public GotoRelatedItem(PsiElement element, String group) {
        this.element = element;
    }

    public PsiElement getElement() {
        return element;
    }
}

// Stand-in for the IntelliJ Platform's GotoRelatedItem: an element one can go to from another, with its group.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public class GotoRelatedItem {
    private final PsiElement element;

    private final String group;

    public GotoRelatedItem(PsiElement element, String group) {
        this.element = element;
        this.group = group;
    }

    public GotoRelatedItem(PsiElement element) {
        this(element, "");
    }

    public PsiElement getElement() {
        return element;
    }

    public String getGroup() {
        return group;
    }
}

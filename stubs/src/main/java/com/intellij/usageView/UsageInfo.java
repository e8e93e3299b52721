// Stand-in for the IntelliJ Platform's UsageInfo: one usage found, as the element where it occurs.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
    private final PsiElement element;

    public UsageInfo(PsiElement element) {
        this.element = element;
    }

    public PsiElement getElement() {
        return element.isValid() ? element : null;
    }
}

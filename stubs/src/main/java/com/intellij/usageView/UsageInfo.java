// Stand-in for the IntelliJ Platform's UsageInfo: one usage found, as the element where it occurs.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class UsageInfo {
    private final PsiElement element;

    public UsageInfo(PsiElement element) {
        this.element = element;
    }

    public PsiElement getElement() {
        return element.isValid() ? element : null;
    }

    public PsiFile getFile() {
        return element.getContainingFile();
    }
}

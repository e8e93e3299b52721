// Stand-in for the IntelliJ Platform's ProblemDescriptorBase: a problem on an element, its line taken from the file text.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ProblemDescriptorBase implements ProblemDescriptor {
    private final PsiElement element;

    private final String description;

    private final LocalQuickFix[] fixes;

    /**
     * This stub takes one element and no highlight type or text range, unlike the platform's
     * constructor, which spans a start and an end element.
     */
    public ProblemDescriptorBase(PsiElement element, String description, LocalQuickFix[] fixes) {
        this.element = element;
        this.description = description;
        this.fixes = fixes == null ? new LocalQuickFix[0] : fixes;
    }

    @Override
    public PsiElement getPsiElement() {
        return element;
    }

    @Override
    public String getDescriptionTemplate() {
        return description;
    }

    @Override
    public LocalQuickFix[] getFixes() {
        return fixes;
    }

    @Override
    public int getLineNumber() {
        PsiFile file = element.getContainingFile();
        String text = file == null ? null : file.getText();
        if (text == null) {
            return 0;
        }
        int end = Math.min(Math.max(element.getTextOffset(), 0), text.length());
        return (int) text.substring(0, end).chars().filter(c -> c == '\n').count();
    }
}

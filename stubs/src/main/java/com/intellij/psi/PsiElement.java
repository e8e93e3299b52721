// Stand-in for the IntelliJ Platform's PsiElement: a node of a parsed file with its text, range and tree links.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public interface PsiElement {
    Project getProject();

    PsiFile getContainingFile();

    PsiElement getParent();

    PsiElement[] getChildren();

    String getText();

    TextRange getTextRange();

    int getTextOffset();

    boolean isValid();

    default PsiReference getReference() {
        return null;
    }

    /**
     * Copying and editing throw here for any element that does not override them, while platform
     * elements such as Java PSI support these edits.
     */
    default PsiElement copy() {
        throw new UnsupportedOperationException("copy is not supported by " + getClass().getSimpleName());
    }

    default PsiElement add(PsiElement element) {
        throw new UnsupportedOperationException("add is not supported by " + getClass().getSimpleName());
    }

    default PsiElement addBefore(PsiElement element, PsiElement anchor) {
        throw new UnsupportedOperationException("addBefore is not supported by " + getClass().getSimpleName());
    }

    default void delete() {
        throw new UnsupportedOperationException("delete is not supported by " + getClass().getSimpleName());
    }

    default void accept(PsiElementVisitor visitor) {
        visitor.visitElement(this);
    }
}

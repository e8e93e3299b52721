// Stand-in for the IntelliJ Platform's PsiFile: the parsed form of one file on disk.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
    VirtualFile getVirtualFile();

    PsiDirectory getContainingDirectory();

    String getName();

    /** The innermost element whose range holds the offset, or null when the offset is outside the file. */
    default PsiElement findElementAt(int offset) {
        if (getTextRange() == null || !getTextRange().contains(offset)) {
            return null;
        }
        PsiElement found = this;
        boolean deeper = true;
        while (deeper) {
            deeper = false;
            for (PsiElement child : found.getChildren()) {
                if (child.getTextRange() != null && child.getTextRange().contains(offset)) {
                    found = child;
                    deeper = true;
                    break;
                }
            }
        }
        return found;
    }
}

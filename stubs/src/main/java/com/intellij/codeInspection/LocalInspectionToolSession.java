// Stand-in for the IntelliJ Platform's LocalInspectionToolSession: one inspection pass over a range of a file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

public class LocalInspectionToolSession {
    private final PsiFile file;

    private final int startOffset;

    private final int endOffset;

    public LocalInspectionToolSession(PsiFile file, int startOffset, int endOffset) {
        this.file = file;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public PsiFile getFile() {
        return file;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }
}

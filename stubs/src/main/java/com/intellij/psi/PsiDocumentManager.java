// Stand-in for the IntelliJ Platform's PsiDocumentManager: the document of a PSI file; PSI files read their text from it, so committing has nothing to do.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
    public PsiDocumentManager(Project project) {
    }

    public static PsiDocumentManager getInstance(Project project) {
        return project.getService(PsiDocumentManager.class);
    }

    public Document getDocument(PsiFile file) {
        return FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
    }

    public void commitDocument(Document document) {
    }

    public void commitAllDocuments() {
    }
}

// Stand-in for the IntelliJ Platform's PsiDocumentManager: the document of a PSI file and which document changes the PSI has taken in.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public class PsiDocumentManager {
    private final Map<Document, Long> committedStamps = new WeakHashMap<>();

    public PsiDocumentManager(Project project) {
    }

    public static PsiDocumentManager getInstance(Project project) {
        return project.getService(PsiDocumentManager.class);
    }

    public Document getDocument(PsiFile file) {
        Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
        if (document != null) {
            synchronized (committedStamps) {
                committedStamps.putIfAbsent(document, document.getModificationStamp());
            }
        }
        return document;
    }

    public boolean isCommitted(Document document) {
        synchronized (committedStamps) {
            Long stamp = committedStamps.get(document);
            return stamp == null || stamp == document.getModificationStamp();
        }
    }

    /** PSI files read their text from the document, so committing records that the PSI is up to date. */
    public void commitDocument(Document document) {
        synchronized (committedStamps) {
            committedStamps.put(document, document.getModificationStamp());
        }
    }

    public void commitAllDocuments() {
        synchronized (committedStamps) {
            committedStamps.replaceAll((document, stamp) -> document.getModificationStamp());
        }
    }
}

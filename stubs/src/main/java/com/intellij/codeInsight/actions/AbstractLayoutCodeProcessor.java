// Stand-in for the IntelliJ Platform's AbstractLayoutCodeProcessor: a chain of text-layout steps run over a file's document, the wrapped step first.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

/**
 * In this stub, each step turns the whole document text into new text and is applied directly,
 * earlier steps first, unlike the IntelliJ Platform, whose steps run as prepared tasks.
 */
public abstract class AbstractLayoutCodeProcessor {
    protected final Project myProject;

    protected final PsiFile myFile;

    private final AbstractLayoutCodeProcessor myPreviousProcessor;

    protected AbstractLayoutCodeProcessor(Project project, PsiFile file) {
        myProject = project;
        myFile = file;
        myPreviousProcessor = null;
    }

    protected AbstractLayoutCodeProcessor(AbstractLayoutCodeProcessor previous) {
        myProject = previous.myProject;
        myFile = previous.myFile;
        myPreviousProcessor = previous;
    }

    /** The file text after this step. */
    protected abstract String process(String text);

    public void runWithoutProgress() {
        if (myPreviousProcessor != null) {
            myPreviousProcessor.runWithoutProgress();
        }
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(myProject);
        Document document = documentManager.getDocument(myFile);
        if (document == null) {
            return;
        }
        String result = process(document.getText());
        if (!result.equals(document.getText())) {
            document.setText(result);
        }
        documentManager.commitDocument(document);
    }
}

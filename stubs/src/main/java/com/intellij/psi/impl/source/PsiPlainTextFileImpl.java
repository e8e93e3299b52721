// Stand-in for the IntelliJ Platform's PsiPlainTextFileImpl: a file of no known language, its text from its document.
package com.intellij.psi.impl.source;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class PsiPlainTextFileImpl implements PsiFile {
    protected final Project project;

    protected final VirtualFile file;

    public PsiPlainTextFileImpl(Project project, VirtualFile file) {
        this.project = project;
        this.file = file;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return file;
    }

    @Override
    public PsiDirectory getContainingDirectory() {
        VirtualFile folder = file.getParent();
        return folder == null ? null : PsiManager.getInstance(project).findDirectory(folder);
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public PsiFile getContainingFile() {
        return this;
    }

    @Override
    public PsiElement getParent() {
        return getContainingDirectory();
    }

    @Override
    public PsiElement[] getChildren() {
        // With no children, findElementAt stops at the file itself; a platform plain text file
        // holds one plain-text element covering its whole text.
        return new PsiElement[0];
    }

    @Override
    public String getText() {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        return document == null ? "" : document.getText();
    }

    @Override
    public TextRange getTextRange() {
        return new TextRange(0, getText().length());
    }

    @Override
    public int getTextOffset() {
        return 0;
    }

    @Override
    public boolean isValid() {
        return file.exists();
    }

    @Override
    public String toString() {
        return "PsiFile(plain text):" + file.getName();
    }
}

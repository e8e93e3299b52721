// Stand-in for the IntelliJ Platform's EditorHelper: opens an element's file in an editor at the element.
package com.intellij.ide.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * Opens the element's file at its offset; a directory or a file without a virtual file gives null.
 */
public class EditorHelper {
    public static Editor openInEditor(PsiElement element) {
        if (element instanceof PsiDirectory) {
            return null;
        }
        PsiFile file = element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
        if (file == null || file.getVirtualFile() == null) {
            return null;
        }
        int offset = element instanceof PsiFile ? 0 : Math.max(0, element.getTextOffset());
        return FileEditorManager.getInstance(file.getProject())
            .openTextEditor(new OpenFileDescriptor(file.getProject(), file.getVirtualFile(), offset), true);
    }
}

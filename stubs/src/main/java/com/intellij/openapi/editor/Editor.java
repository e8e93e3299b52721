// Stand-in for the IntelliJ Platform's Editor: an opened file's document with its caret.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface Editor {
    Document getDocument();

    CaretModel getCaretModel();

    Project getProject();

    VirtualFile getVirtualFile();
}

// Stand-in for the IntelliJ Platform's Editor: an opened file's document with its caret.
package com.intellij.openapi.editor;

import com.intellij.openapi.vfs.VirtualFile;

public interface Editor {
    Document getDocument();

    CaretModel getCaretModel();

    VirtualFile getVirtualFile();
}

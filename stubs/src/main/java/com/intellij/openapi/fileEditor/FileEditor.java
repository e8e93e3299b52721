// Stand-in for the IntelliJ Platform's FileEditor: an editor opened on a file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditor {
    VirtualFile getFile();
}

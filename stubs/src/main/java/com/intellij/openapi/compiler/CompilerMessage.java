// Stand-in for the IntelliJ Platform's CompilerMessage: one message of a compilation and where it points.
package com.intellij.openapi.compiler;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public interface CompilerMessage {
    CompilerMessageCategory getCategory();

    String getMessage();

    VirtualFile getVirtualFile();

    Navigatable getNavigatable();
}

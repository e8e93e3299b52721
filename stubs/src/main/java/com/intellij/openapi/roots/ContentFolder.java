// Stand-in for the IntelliJ Platform's ContentFolder: a folder marked inside a module's content root.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentFolder {
    VirtualFile getFile();

    String getUrl();
}

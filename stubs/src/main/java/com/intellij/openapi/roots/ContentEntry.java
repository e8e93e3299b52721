// Stand-in for the IntelliJ Platform's ContentEntry: a module's content root with the source folders marked in it.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.jps.model.java.JavaSourceRootType;

import java.util.List;

public interface ContentEntry {
    VirtualFile getFile();

    SourceFolder[] getSourceFolders();

    List<SourceFolder> getSourceFolders(JavaSourceRootType rootType);

    SourceFolder addSourceFolder(VirtualFile file, JavaSourceRootType rootType);

    void removeSourceFolder(SourceFolder sourceFolder);
}

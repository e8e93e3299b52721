// Stand-in for the IntelliJ Platform's SourceFolderImpl: one marked source or test source folder.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.jps.model.java.JavaSourceRootType;

import java.io.File;

/**
 * Wraps a plain File; getFile gives null when the folder is missing or not a directory.
 */
public class SourceFolderImpl implements SourceFolder {
    private final File file;

    private final JavaSourceRootType type;

    public SourceFolderImpl(File file, JavaSourceRootType type) {
        this.file = file;
        this.type = type;
    }

    public File getIoFile() {
        return file;
    }

    @Override
    public VirtualFile getFile() {
        return file.isDirectory() ? new VirtualFile(file) : null;
    }

    @Override
    public String getUrl() {
        return "file://" + new VirtualFile(file).getPath();
    }

    @Override
    public boolean isTestSource() {
        return type.isForTests();
    }

    @Override
    public JavaSourceRootType getRootType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + getUrl();
    }
}

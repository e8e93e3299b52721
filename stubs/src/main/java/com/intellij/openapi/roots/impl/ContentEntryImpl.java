// Stand-in for the IntelliJ Platform's ContentEntryImpl: a content root folder and the source folders marked under it.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.jps.model.java.JavaSourceRootType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Keeps the root as a plain File and its source folders in a list that changes reach the module
 * only through toRootMap on commit; getFile gives null for a root that is missing or not a folder.
 */
public class ContentEntryImpl implements ContentEntry {
    private final File root;

    private final List<SourceFolder> folders = new ArrayList<>();

    public ContentEntryImpl(File root, Map<File, JavaSourceRootType> sourceRoots) {
        this.root = root;
        sourceRoots.forEach((file, type) -> folders.add(new SourceFolderImpl(file, type)));
    }

    @Override
    public VirtualFile getFile() {
        return root.isDirectory() ? new VirtualFile(root) : null;
    }

    @Override
    public SourceFolder[] getSourceFolders() {
        return folders.toArray(new SourceFolder[0]);
    }

    @Override
    public List<SourceFolder> getSourceFolders(JavaSourceRootType rootType) {
        return folders.stream().filter(folder -> folder.getRootType() == rootType).collect(Collectors.toList());
    }

    @Override
    public SourceFolder addSourceFolder(VirtualFile file, JavaSourceRootType rootType) {
        SourceFolder folder = new SourceFolderImpl(file.toFile(), rootType);
        folders.add(folder);
        return folder;
    }

    @Override
    public void removeSourceFolder(SourceFolder sourceFolder) {
        folders.remove(sourceFolder);
    }

    /** The marked folders by file, as the module keeps them. */
    public Map<File, JavaSourceRootType> toRootMap() {
        Map<File, JavaSourceRootType> roots = new LinkedHashMap<>();
        for (SourceFolder folder : folders) {
            roots.put(((SourceFolderImpl) folder).getIoFile(), folder.getRootType());
        }
        return roots;
    }
}

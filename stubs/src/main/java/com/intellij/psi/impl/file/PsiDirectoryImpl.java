// Stand-in for the IntelliJ Platform's PsiDirectoryImpl: a folder on disk whose files and subfolders come from the PSI manager.
package com.intellij.psi.impl.file;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists a folder's contents straight from disk through the PSI manager, skipping hidden names and
 * __pycache__ by a fixed rule, whereas IntelliJ goes by its configurable list of ignored files.
 */
public class PsiDirectoryImpl implements PsiDirectory {
    private final PsiManager manager;

    private final VirtualFile file;

    public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
        this.manager = manager;
        this.file = file;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return file;
    }

    /** Files and folders of this folder, without ignored ones (hidden, __pycache__). */
    private List<VirtualFile> visibleChildren() {
        List<VirtualFile> children = new ArrayList<>();
        for (VirtualFile child : file.getChildren()) {
            if (!child.getName().startsWith(".") && !child.getName().equals("__pycache__")) {
                children.add(child);
            }
        }
        return children;
    }

    @Override
    public PsiFile[] getFiles() {
        return visibleChildren().stream().filter(child -> !child.isDirectory()).map(manager::findFile)
            .filter(Objects::nonNull).toArray(PsiFile[]::new);
    }

    @Override
    public PsiDirectory[] getSubdirectories() {
        return visibleChildren().stream().filter(VirtualFile::isDirectory).map(manager::findDirectory)
            .toArray(PsiDirectory[]::new);
    }

    @Override
    public Project getProject() {
        return manager.getProject();
    }

    @Override
    public PsiFile getContainingFile() {
        return null;
    }

    @Override
    public PsiElement getParent() {
        return manager.findDirectory(file.getParent());
    }

    @Override
    public PsiElement[] getChildren() {
        List<PsiElement> children = new ArrayList<>(List.of(getSubdirectories()));
        children.addAll(List.of(getFiles()));
        return children.toArray(new PsiElement[0]);
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public TextRange getTextRange() {
        return null;
    }

    @Override
    public int getTextOffset() {
        return -1;
    }

    @Override
    public boolean isValid() {
        // Valid only while the path is still a folder on disk.
        return file.isDirectory();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PsiDirectoryImpl && file.equals(((PsiDirectoryImpl) other).file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return "PsiDirectory:" + file.getPath();
    }
}

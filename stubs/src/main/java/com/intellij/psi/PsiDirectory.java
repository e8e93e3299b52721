// Stand-in for the IntelliJ Platform's PsiDirectory: a folder of the project with its files and subfolders.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiElement {
    VirtualFile getVirtualFile();

    PsiFile[] getFiles();

    PsiDirectory[] getSubdirectories();
}

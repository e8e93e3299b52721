package com.huawei.utcore.common.utils;

import com.intellij.lang.Language;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;

import java.io.File;

/**
 * 文件工具：磁盘文件、VirtualFile与PsiFile之间的转换
 *
 **/
public final class FileUtils {
    /**
     * @param file      file on disk
     * @param isRefresh true to refresh the file system first, needed for files just written
     * @return virtual file, null when the file does not exist
     */
    public static VirtualFile getVirtualFile(File file, boolean isRefresh) {
        LocalFileSystem fileSystem = LocalFileSystem.getInstance();
        return isRefresh ? fileSystem.refreshAndFindFileByIoFile(file) : fileSystem.findFileByIoFile(file);
    }

    /**
     * @param virtualFile virtual file, may be null
     * @param project     project
     * @return PSI of the file, null for a null or unparsable file
     */
    public static PsiFile getPsiFile(VirtualFile virtualFile, Project project) {
        if (virtualFile == null) {
            return null;
        }
        return PsiManager.getInstance(project).findFile(virtualFile);
    }

    /**
     * @param path    file path
     * @param project project
     * @return PSI of the file, null when it does not exist
     */
    public static PsiFile getPsiFile(String path, Project project) {
        return getPsiFile(getVirtualFile(new File(path), true), project);
    }

    /**
     * Creates a PSI file that exists only in memory.
     *
     * @param project  project
     * @param fileName file name
     * @param language language of the text
     * @param text     file text
     * @return PSI file
     */
    public static PsiFile createPsiFile(Project project, String fileName, Language language, String text) {
        return PsiFileFactory.getInstance(project).createFileFromText(fileName, language, text);
    }

    /**
     * Opens the file in an editor and focuses it; a null file is ignored.
     *
     * @param virtualFile virtual file
     * @param project     project
     */
    public static void openFile(VirtualFile virtualFile, Project project) {
        if (virtualFile != null) {
            FileEditorManager.getInstance(project).openFile(virtualFile, true);
        }
    }

    /**
     * Reloads the file from disk now, on this thread, so changes made through java.io are seen.
     *
     * @param virtualFile virtual file, may be null
     */
    public static void forceSyncRefresh(VirtualFile virtualFile) {
        if (virtualFile != null) {
            virtualFile.refresh(false, false);
        }
    }
}

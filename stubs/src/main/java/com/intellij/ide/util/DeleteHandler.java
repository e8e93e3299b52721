// Stand-in for the IntelliJ Platform's DeleteHandler: deletes elements; files and folders go from disk.
package com.intellij.ide.util;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

public class DeleteHandler {
    /**
     * needConfirmation is ignored, so nothing asks before deleting, unlike the platform, which
     * shows a confirmation dialog when it is true.
     */
    public static void deletePsiElement(PsiElement[] elements, Project project, boolean needConfirmation) {
        WriteCommandAction.runWriteCommandAction(project, () -> {
            for (PsiElement element : elements) {
                if (element == null) {
                    continue;
                }
                VirtualFile file = element instanceof PsiFile ? ((PsiFile) element).getVirtualFile()
                    : element instanceof PsiDirectory ? ((PsiDirectory) element).getVirtualFile() : null;
                if (file == null) {
                    element.delete();
                    continue;
                }
                // Files and folders are removed straight from disk, children first, not through
                // the virtual file system as the platform does.
                deleteFromDisk(file.toFile());
                PsiManager.getInstance(project).dropPsiCaches(file);
            }
        });
    }

    private static void deleteFromDisk(File file) {
        try (Stream<java.nio.file.Path> paths = Files.walk(file.toPath())) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

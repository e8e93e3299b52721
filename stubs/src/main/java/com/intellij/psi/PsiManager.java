// Stand-in for the IntelliJ Platform's PsiManager: one cached PSI file per file (Python, Java or plain text), made anew when the file changes on disk.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.jetbrains.python.psi.impl.PyFileImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PsiManager {
    private final Project project;

    private final Map<VirtualFile, Entry> files = new HashMap<>();

    public PsiManager(Project project) {
        this.project = project;
    }

    public static PsiManager getInstance(Project project) {
        return project.getService(PsiManager.class);
    }

    public Project getProject() {
        return project;
    }

    public synchronized PsiFile findFile(VirtualFile file) {
        if (file == null || file.isDirectory() || !file.exists()) {
            return null;
        }
        long stamp = file.toFile().lastModified();
        Entry entry = files.get(file);
        if (entry != null && entry.stamp != stamp && entry.psiFile.isValid() && !sameText(entry.psiFile, file)) {
            entry = null;
        }
        if (entry == null) {
            entry = new Entry(createFile(file), stamp);
            files.put(file, entry);
        }
        entry.stamp = stamp;
        return entry.psiFile;
    }

    public PsiDirectory findDirectory(VirtualFile file) {
        return file != null && file.isDirectory() ? new PsiDirectoryImpl(this, file) : null;
    }

    /** Forgets the PSI of a file that was deleted or replaced. */
    public synchronized void dropPsiCaches(VirtualFile file) {
        files.remove(file);
    }

    private PsiFile createFile(VirtualFile file) {
        String extension = file.getExtension() == null ? "" : file.getExtension();
        // The language comes from the extension alone, and anything else is plain text; the
        // platform chooses by registered file type.
        switch (extension) {
            case "py":
                return new PyFileImpl(project, file);
            case "java":
                return new PsiJavaFileImpl(project, file);
            default:
                return new PsiPlainTextFileImpl(project, file);
        }
    }

    private static boolean sameText(PsiFile psiFile, VirtualFile file) {
        try {
            return file.loadText().equals(psiFile.getText());
        } catch (IOException e) {
            return false;
        }
    }

    private static final class Entry {
        private final PsiFile psiFile;

        private long stamp;

        private Entry(PsiFile psiFile, long stamp) {
            this.psiFile = psiFile;
            this.stamp = stamp;
        }
    }
}

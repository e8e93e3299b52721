// Stand-in for the IntelliJ Platform's PsiFileFactory: makes a PSI file from text, kept in a scratch file outside the project.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class PsiFileFactory {
    private final Project project;

    public PsiFileFactory(Project project) {
        this.project = project;
    }

    public static PsiFileFactory getInstance(Project project) {
        return project.getService(PsiFileFactory.class);
    }

    public PsiFile createFileFromText(String name, Language language, CharSequence text) {
        String extension = "Python".equals(language.getID()) ? "py" : "JAVA".equals(language.getID()) ? "java" : "txt";
        String fileName = name == null || name.isEmpty() ? "dummy." + extension
            : name.contains(".") ? name : name + "." + extension;
        try {
            // Each call writes a new temporary file on disk; the platform keeps a file made from
            // text in memory only.
            Path dir = Files.createTempDirectory("psi-from-text");
            dir.toFile().deleteOnExit();
            Path file = Files.write(dir.resolve(fileName), text.toString().getBytes(StandardCharsets.UTF_8));
            file.toFile().deleteOnExit();
            return PsiManager.getInstance(project).findFile(new VirtualFile(file.toFile()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

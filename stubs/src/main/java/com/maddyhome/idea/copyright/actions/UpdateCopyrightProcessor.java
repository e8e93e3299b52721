// Stand-in for the Copyright plug-in's UpdateCopyrightProcessor: puts the project's copyright notice as a comment at the top of a Python or Java file's document.
package com.maddyhome.idea.copyright.actions;

import com.intellij.copyright.CopyrightManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.maddyhome.idea.copyright.CopyrightProfile;

import java.time.LocalDate;

public class UpdateCopyrightProcessor {
    private final Project project;

    private final PsiFile file;

    public UpdateCopyrightProcessor(Project project, Module module, PsiFile file) {
        this.project = project;
        this.file = file;
    }

    public void run() {
        CopyrightProfile profile = CopyrightManager.getInstance(project).getCopyrightOptions(file);
        Document document = file == null ? null : PsiDocumentManager.getInstance(project).getDocument(file);
        boolean hash = file != null && file.getName().endsWith(".py");
        if (profile == null || document == null || !hash && !file.getName().endsWith(".java")) {
            return;
        }
        // Only $today.year is replaced in this stub; the plug-in evaluates the notice as a
        // Velocity template with more variables.
        String notice = profile.getNotice().replace("$today.year", String.valueOf(LocalDate.now().getYear()));
        StringBuilder comment = new StringBuilder(hash ? "" : "/*\n");
        for (String line : notice.split("\n", -1)) {
            comment.append(hash ? "#" : " *").append(line.isEmpty() ? "" : " " + line).append('\n');
        }
        comment.append(hash ? "" : " */\n");
        String text = document.getText();
        if (!text.contains(comment.toString())) {
            int shebangEnd = text.startsWith("#!") ? text.indexOf('\n') : -1;
            int offset = !text.startsWith("#!") ? 0 : shebangEnd < 0 ? text.length() : shebangEnd + 1;
            document.insertString(offset, comment);
        }
    }
}

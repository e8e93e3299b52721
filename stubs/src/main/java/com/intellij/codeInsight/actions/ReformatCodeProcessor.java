// Stand-in for the IntelliJ Platform's ReformatCodeProcessor: strips trailing blanks, keeps at most two empty lines in a row and ends the text with one line break.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

public class ReformatCodeProcessor extends AbstractLayoutCodeProcessor {
    public ReformatCodeProcessor(Project project, PsiFile file, TextRange range, boolean processChangedTextOnly) {
        super(project, file);
    }

    @Override
    protected String process(String text) {
        StringBuilder result = new StringBuilder();
        int emptyLines = 0;
        for (String line : text.split("\n", -1)) {
            String stripped = line.stripTrailing();
            emptyLines = stripped.isEmpty() ? emptyLines + 1 : 0;
            if (emptyLines <= 2) {
                result.append(stripped).append('\n');
            }
        }
        String formatted = result.toString().stripTrailing();
        return formatted.isEmpty() ? "" : formatted + "\n";
    }
}

// Stand-in for the IntelliJ Platform's HighlightManager: highlights elements in an editor, each printed as "[highlight] path:line: text".
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collection;

public class HighlightManager {
    public HighlightManager(Project project) {
    }

    public static HighlightManager getInstance(Project project) {
        return project.getService(HighlightManager.class);
    }

    /**
     * Only prints each element's line; the platform's version adds highlighters to the editor and
     * to outHighlighters, both of which are left untouched here.
     */
    public void addOccurrenceHighlights(Editor editor, PsiElement[] elements, TextAttributesKey attributesKey,
        boolean hideByTextChange, Collection<? super RangeHighlighter> outHighlighters) {
        if (editor == null) {
            return;
        }
        for (PsiElement element : elements) {
            TextRange range = element.getTextRange();
            if (range == null) {
                continue;
            }
            System.out.println("[highlight] " + editor.getVirtualFile().getPath() + ":"
                + (editor.getDocument().getLineNumber(range.getStartOffset()) + 1) + ": "
                + element.getText().replace("\n", "\\n"));
        }
    }
}

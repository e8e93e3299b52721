// Stand-in for the IntelliJ Platform's RangeHighlighter: a highlighted range of an editor's text.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class RangeHighlighter {
    private final int startOffset;

    private final int endOffset;

    private final TextAttributesKey textAttributesKey;

    public RangeHighlighter(int startOffset, int endOffset, TextAttributesKey textAttributesKey) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.textAttributesKey = textAttributesKey;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public TextAttributesKey getTextAttributesKey() {
        return textAttributesKey;
    }
}

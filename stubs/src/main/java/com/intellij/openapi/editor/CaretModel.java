// Stand-in for the IntelliJ Platform's CaretModel: the caret offset of an editor and its line and column.
package com.intellij.openapi.editor;

public class CaretModel {
    private final Document document;

    private int offset;

    public CaretModel(Document document) {
        this.document = document;
    }

    public int getOffset() {
        return offset;
    }

    public void moveToOffset(int offset) {
        this.offset = Math.max(0, Math.min(offset, document.getTextLength()));
    }

    public VisualPosition getVisualPosition() {
        int line = document.getLineNumber(offset);
        return new VisualPosition(line, offset - document.getLineStartOffset(line));
    }
}

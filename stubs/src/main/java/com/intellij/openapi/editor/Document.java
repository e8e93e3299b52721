// Stand-in for the IntelliJ Platform's Document: the editable text of a file, with line lookup and a modification stamp.
package com.intellij.openapi.editor;

public interface Document {
    String getText();

    void setText(CharSequence text);

    void insertString(int offset, CharSequence text);

    void replaceString(int startOffset, int endOffset, CharSequence text);

    int getTextLength();

    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    long getModificationStamp();
}

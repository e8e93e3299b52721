// Stand-in for the IntelliJ Platform's DocumentImpl: text in memory whose every change raises the modification stamp.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

/**
 * Edits need no write action, unlike IntelliJ, which asserts one; line lookups past the text end
 * give the last line or the text length instead of throwing.
 */
public class DocumentImpl implements Document {
    private static long stampCounter;

    private String text;

    private long stamp;

    public DocumentImpl(CharSequence text) {
        this.text = text.toString();
        this.stamp = nextStamp();
    }

    private static synchronized long nextStamp() {
        return ++stampCounter;
    }

    @Override
    public synchronized String getText() {
        return text;
    }

    @Override
    public synchronized void setText(CharSequence newText) {
        text = newText.toString();
        stamp = nextStamp();
    }

    @Override
    public synchronized void insertString(int offset, CharSequence s) {
        replaceString(offset, offset, s);
    }

    @Override
    public synchronized void replaceString(int startOffset, int endOffset, CharSequence s) {
        setText(text.substring(0, startOffset) + s + text.substring(endOffset));
    }

    @Override
    public synchronized int getTextLength() {
        return text.length();
    }

    @Override
    public synchronized int getLineNumber(int offset) {
        int line = 0;
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    @Override
    public synchronized int getLineStartOffset(int line) {
        int offset = 0;
        for (int i = 0; i < line; i++) {
            int end = text.indexOf('\n', offset);
            if (end < 0) {
                return text.length();
            }
            offset = end + 1;
        }
        return offset;
    }

    @Override
    public synchronized long getModificationStamp() {
        return stamp;
    }
}

// Stand-in for the IntelliJ Platform's EditorImpl: an opened file, shown on standard output.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Holds only file, document and caret, with no selection or markup model as in IntelliJ.
 */
public class EditorImpl implements Editor, FileEditor {
    private final VirtualFile file;

    private final Document document;

    private final CaretModel caretModel;

    public EditorImpl(VirtualFile file, Document document) {
        this.file = file;
        this.document = document;
        this.caretModel = new CaretModel(document);
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public CaretModel getCaretModel() {
        return caretModel;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return file;
    }
}

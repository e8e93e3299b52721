// Stand-in for the IntelliJ Platform's FileEditorManager: opens files in editors, each opening printed as "[editor] path:line".
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Always builds a new editor, never reusing an open one as IntelliJ does; focus is ignored.
 */
public class FileEditorManager {
    private final Project project;

    private Editor selectedEditor;

    public FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return project.getService(FileEditorManager.class);
    }

    public synchronized Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        Document document = FileDocumentManager.getInstance().getDocument(descriptor.getFile());
        if (document == null) {
            return null;
        }
        Editor editor = new EditorImpl(descriptor.getFile(), document);
        // Line-and-column descriptors have offset -1, so they open at the file start.
        editor.getCaretModel().moveToOffset(descriptor.getOffset());
        System.out.println("[editor] " + descriptor.getFile().getPath() + ":"
            + (editor.getCaretModel().getVisualPosition().line + 1));
        selectedEditor = editor;
        return editor;
    }

    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
        Editor editor = openTextEditor(new OpenFileDescriptor(project, file), focusEditor);
        return editor instanceof FileEditor ? new FileEditor[] {(FileEditor) editor} : new FileEditor[0];
    }

    public synchronized Editor getSelectedTextEditor() {
        return selectedEditor;
    }
}

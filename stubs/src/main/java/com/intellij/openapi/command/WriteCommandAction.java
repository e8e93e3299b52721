// Stand-in for the IntelliJ Platform's WriteCommandAction: runs a change as one command, then saves the changed documents.
package com.intellij.openapi.command;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;

public class WriteCommandAction {
    public static void runWriteCommandAction(Project project, Runnable runnable) {
        try {
            runnable.run();
        } finally {
            FileDocumentManager.getInstance().saveAllDocuments();
        }
    }
}

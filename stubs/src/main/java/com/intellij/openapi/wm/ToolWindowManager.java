// Stand-in for the IntelliJ Platform's ToolWindowManager: gives focus back to the editor area.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public class ToolWindowManager {
    public ToolWindowManager(Project project) {
    }

    public static ToolWindowManager getInstance(Project project) {
        return project.getService(ToolWindowManager.class);
    }

    public void activateEditorComponent() {
    }
}

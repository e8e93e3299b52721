// Stand-in for the IntelliJ Platform's CommandProcessor: runs a named command.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class CommandProcessor {
    public static CommandProcessor getInstance() {
        return ApplicationManager.getApplication().getService(CommandProcessor.class);
    }

    public void executeCommand(Project project, Runnable command, String name, Object groupId) {
        command.run();
    }
}

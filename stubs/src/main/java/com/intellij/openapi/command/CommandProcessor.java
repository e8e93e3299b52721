// Stand-in for the IntelliJ Platform's CommandProcessor: runs a named command and tells which one is running.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class CommandProcessor {
    private final ThreadLocal<String> currentCommand = new ThreadLocal<>();

    public static CommandProcessor getInstance() {
        return ApplicationManager.getApplication().getService(CommandProcessor.class);
    }

    public void executeCommand(Project project, Runnable command, String name, Object groupId) {
        String outer = currentCommand.get();
        currentCommand.set(name);
        try {
            command.run();
        } finally {
            currentCommand.set(outer);
        }
    }

    public String getCurrentCommandName() {
        return currentCommand.get();
    }
}

// Stand-in for the IntelliJ Platform's ModuleManager: the modules of a project (here its one module).
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;

public class ModuleManager {
    private final Project project;

    public ModuleManager(Project project) {
        this.project = project;
    }

    public static ModuleManager getInstance(Project project) {
        return project.getService(ModuleManager.class);
    }

    public Module[] getModules() {
        return new Module[] {((ProjectImpl) project).getModule()};
    }
}

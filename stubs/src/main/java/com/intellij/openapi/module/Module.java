// Stand-in for the IntelliJ Platform's Module: the one module of a project, rooted at the project folder.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module {
    String getName();

    Project getProject();
}

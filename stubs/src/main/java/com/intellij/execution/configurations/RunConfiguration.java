// Stand-in for the IntelliJ Platform's RunConfiguration: a named way to run something in a project.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public interface RunConfiguration {
    String getName();

    Project getProject();
}

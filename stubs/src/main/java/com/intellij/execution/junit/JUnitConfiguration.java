// Stand-in for the IntelliJ Platform's JUnitConfiguration: runs the tests of one test class.
package com.intellij.execution.junit;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

public class JUnitConfiguration implements RunConfiguration {
    private final String name;

    private final Project project;

    private String mainClassName;

    public JUnitConfiguration(String name, Project project) {
        this.name = name;
        this.project = project;
    }

    public void beClassConfiguration(PsiClass testClass) {
        // Only the class name is kept; the platform also sets the configuration's module from the
        // class.
        mainClassName = testClass.getQualifiedName();
    }

    public String getMainClassName() {
        return mainClassName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Project getProject() {
        return project;
    }
}

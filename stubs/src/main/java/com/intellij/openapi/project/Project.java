// Stand-in for the IntelliJ Platform's Project: a folder on disk opened in the IDE.
package com.intellij.openapi.project;

public interface Project {
    String getName();

    String getBasePath();

    void save();

    /** The project-level service of that class, made once per project. */
    <T> T getService(Class<T> serviceClass);
}

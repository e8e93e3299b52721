// Stand-in for the IntelliJ Platform's DataContext: the data (project, file, editor...) of the place an action is invoked.
package com.intellij.openapi.actionSystem;

@FunctionalInterface
public interface DataContext {
    Object getData(String dataId);
}

// Stand-in for the IntelliJ Platform's SourceFolder: a source or test source root inside a content root.
package com.intellij.openapi.roots;

import org.jetbrains.jps.model.java.JavaSourceRootType;

public interface SourceFolder extends ContentFolder {
    boolean isTestSource();

    JavaSourceRootType getRootType();
}

// Stand-in for the IntelliJ Platform's JavaSourceRootType: the kind of a source root (production or test).
package org.jetbrains.jps.model.java;

public enum JavaSourceRootType {
    SOURCE,
    TEST_SOURCE;

    public boolean isForTests() {
        return this == TEST_SOURCE;
    }
}

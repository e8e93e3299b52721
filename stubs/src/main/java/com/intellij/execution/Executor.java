// Stand-in for the IntelliJ Platform's Executor: the way a run configuration is started (run, debug, coverage).
package com.intellij.execution;

public interface Executor {
    String getId();
}

// Stand-in for the IntelliJ Platform's CoverageExecutor: starts a run that measures line coverage.
package com.intellij.coverage;

import com.intellij.execution.Executor;

public class CoverageExecutor implements Executor {
    public static final String EXECUTOR_ID = "Coverage";

    @Override
    public String getId() {
        return EXECUTOR_ID;
    }
}

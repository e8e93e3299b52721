// Stand-in for the IntelliJ Platform's CoverageSuitesBundle: the line coverage measured by one run.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public class CoverageSuitesBundle {
    private final ProjectData coverageData;

    public CoverageSuitesBundle(ProjectData coverageData) {
        this.coverageData = coverageData;
    }

    public ProjectData getCoverageData() {
        return coverageData;
    }
}

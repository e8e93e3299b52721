// Stand-in for the IntelliJ Platform's CoverageSuiteListener: told when the data of a coverage run is ready.
package com.intellij.coverage;

public interface CoverageSuiteListener {
    void coverageDataCalculated(CoverageSuitesBundle suitesBundle);
}

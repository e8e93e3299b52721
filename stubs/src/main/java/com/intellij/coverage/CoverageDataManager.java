// Stand-in for the IntelliJ Platform's CoverageDataManager: hands the data of each coverage run to the listeners of a project.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoverageDataManager {
    private static final Map<Project, CoverageDataManager> INSTANCES = new WeakHashMap<>();

    private final List<CoverageSuiteListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized CoverageDataManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, key -> new CoverageDataManager());
    }

    public void addSuiteListener(CoverageSuiteListener listener) {
        listeners.add(listener);
    }

    public void removeSuiteListener(CoverageSuiteListener listener) {
        listeners.remove(listener);
    }

    /** Called by the coverage runner when a run has finished and its data is loaded. */
    public void coverageGathered(CoverageSuitesBundle bundle) {
        listeners.forEach(listener -> listener.coverageDataCalculated(bundle));
    }
}

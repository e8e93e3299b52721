// Stand-in for the IntelliJ Platform's PostprocessReformattingAspect: runs PSI changes whose reformatting waits until they are done (nothing is reformatted automatically here).
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;

public class PostprocessReformattingAspect {
    public PostprocessReformattingAspect(Project project) {
    }

    public static PostprocessReformattingAspect getInstance(Project project) {
        return project.getService(PostprocessReformattingAspect.class);
    }

    public void postponeFormattingInside(Runnable runnable) {
        runnable.run();
    }
}

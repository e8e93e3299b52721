// Stand-in for the IntelliJ Platform's Task: work with a title run under a progress indicator, background tasks on the pooled thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import com.intellij.openapi.project.Project;

public abstract class Task {
    protected final Project myProject;

    protected final String myTitle;

    protected Task(Project project, String title) {
        myProject = project;
        myTitle = title;
    }

    public abstract void run(ProgressIndicator indicator);

    public Project getProject() {
        return myProject;
    }

    public abstract static class Backgroundable extends Task {
        protected Backgroundable(Project project, String title) {
            super(project, title);
        }

        public void queue() {
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                ProgressIndicator indicator = new ProgressIndicatorBase();
                indicator.setText(myTitle);
                run(indicator);
            });
        }
    }
}

// Stand-in for the IntelliJ Platform's AnActionEvent: one invocation of an action, with its data context and presentation.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

/**
 * createFromDataContext ignores its place argument; the event keeps only the data context and
 * presentation.
 */
public class AnActionEvent {
    private final DataContext dataContext;

    private final Presentation presentation;

    public AnActionEvent(DataContext dataContext, Presentation presentation) {
        this.dataContext = dataContext;
        this.presentation = presentation;
    }

    public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
        return new AnActionEvent(dataContext, presentation == null ? new Presentation() : presentation);
    }

    public <T> T getData(DataKey<T> key) {
        return key.getData(dataContext);
    }

    public Project getProject() {
        return getData(CommonDataKeys.PROJECT);
    }

    public Presentation getPresentation() {
        return presentation;
    }
}

// Stand-in for the IntelliJ Platform's AnAction: a user action with its presentation, updated before it is performed.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
    private final Presentation templatePresentation = new Presentation();

    protected AnAction() {
    }

    protected AnAction(String text) {
        templatePresentation.setText(text);
    }

    protected AnAction(String text, String description, Icon icon) {
        templatePresentation.setText(text);
    }

    public abstract void actionPerformed(AnActionEvent event);

    /** Sets the event's presentation for the current context; by default the action stays as it is. */
    public void update(AnActionEvent event) {
    }

    public Presentation getTemplatePresentation() {
        return templatePresentation;
    }
}

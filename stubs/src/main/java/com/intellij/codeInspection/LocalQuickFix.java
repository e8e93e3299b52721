// Stand-in for the IntelliJ Platform's LocalQuickFix: a fix offered with a problem, applied on request.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
    String getFamilyName();

    void applyFix(Project project, ProblemDescriptor descriptor);

    default boolean startInWriteAction() {
        return true;
    }
}

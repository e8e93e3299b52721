// Stand-in for the IntelliJ Platform's ProblemsHolder: collects the problems an inspection finds in a file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
    private final PsiFile file;

    private final boolean onTheFly;

    private final List<ProblemDescriptor> results = new ArrayList<>();

    public ProblemsHolder(PsiFile file, boolean onTheFly) {
        this.file = file;
        this.onTheFly = onTheFly;
    }

    public void registerProblem(PsiElement element, String descriptionTemplate, LocalQuickFix... fixes) {
        if (element != null) {
            results.add(new ProblemDescriptorBase(element, descriptionTemplate, fixes));
        }
    }

    public List<ProblemDescriptor> getResults() {
        return results;
    }

    public PsiFile getFile() {
        return file;
    }

    public Project getProject() {
        return file.getProject();
    }

    public boolean isOnTheFly() {
        return onTheFly;
    }
}

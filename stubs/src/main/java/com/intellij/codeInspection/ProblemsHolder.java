// Stand-in for the IntelliJ Platform's ProblemsHolder: collects the problems an inspection finds in a file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
    private final List<ProblemDescriptor> results = new ArrayList<>();

    public void registerProblem(PsiElement element, String descriptionTemplate, LocalQuickFix... fixes) {
        if (element != null) {
            results.add(new ProblemDescriptorBase(element, descriptionTemplate, fixes));
        }
    }

    public List<ProblemDescriptor> getResults() {
        return results;
    }
}

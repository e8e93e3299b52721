// Stand-in for the IntelliJ Platform's LocalInspectionTool: an inspection that gives a visitor reporting problems into a holder.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;

public abstract class LocalInspectionTool {
    public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly,
        LocalInspectionToolSession session);

    /** Runs the inspection on every element of the file, the file first, and gives the problems found. */
    public List<ProblemDescriptor> checkFile(PsiFile file, boolean isOnTheFly) {
        ProblemsHolder holder = new ProblemsHolder();
        PsiElementVisitor visitor = buildVisitor(holder, isOnTheFly, new LocalInspectionToolSession(file));
        visit(file, visitor);
        return holder.getResults();
    }

    private static void visit(PsiElement element, PsiElementVisitor visitor) {
        element.accept(visitor);
        for (PsiElement child : element.getChildren()) {
            visit(child, visitor);
        }
    }
}

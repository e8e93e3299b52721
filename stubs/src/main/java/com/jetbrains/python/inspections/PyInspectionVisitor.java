// Stand-in for PyCharm's PyInspectionVisitor: a Python visitor of an inspection that reports problems into its holder.
package com.jetbrains.python.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.types.TypeEvalContext;

public abstract class PyInspectionVisitor extends PyElementVisitor {
    private final ProblemsHolder holder;

    /** The context is made per pass; elements work out their types themselves. */
    protected PyInspectionVisitor(ProblemsHolder holder, TypeEvalContext context) {
        this.holder = holder;
    }

    public static TypeEvalContext getContext(LocalInspectionToolSession session) {
        return TypeEvalContext.deepCodeInsight(session.getFile().getProject());
    }

    protected void registerProblem(PsiElement element, String message, LocalQuickFix... quickFixes) {
        if (holder != null && element != null) {
            holder.registerProblem(element, message, quickFixes);
        }
    }
}

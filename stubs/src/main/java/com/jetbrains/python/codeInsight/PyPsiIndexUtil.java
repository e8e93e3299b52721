// Stand-in for PyCharm's PyPsiIndexUtil: finds the references in the project's Python files that resolve to an element.
package com.jetbrains.python.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.impl.PyModules;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PyPsiIndexUtil {
    /**
     * In this stub forHighlightUsages is ignored and no index is searched: a usage is only a
     * same-named PyReferenceExpression in the project's files that resolves to the element.
     * PyCharm runs its find-usages machinery instead.
     */
    public static List<UsageInfo> findUsages(PsiElement element, boolean forHighlightUsages) {
        List<UsageInfo> usages = new ArrayList<>();
        String name = element instanceof PyElement ? ((PyElement) element).getName() : null;
        if (name == null) {
            return usages;
        }
        for (PsiElement file : PyModules.projectFiles(element.getProject())) {
            if (!file.getText().contains(name)) {
                continue;
            }
            for (PyReferenceExpression reference : PsiTreeUtil.findChildrenOfType(file, PyReferenceExpression.class)) {
                if (name.equals(reference.getName()) && Objects.equals(reference.getReference().resolve(), element)) {
                    usages.add(new UsageInfo(reference));
                }
            }
        }
        return usages;
    }
}

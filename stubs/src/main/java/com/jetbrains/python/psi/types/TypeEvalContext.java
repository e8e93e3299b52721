// Stand-in for PyCharm's TypeEvalContext: works out the type of an element from annotations, defaults and assigned values.
package com.jetbrains.python.psi.types;

import com.intellij.openapi.project.Project;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.impl.PyTypeEvaluator;

public final class TypeEvalContext {
    private final Project project;

    private TypeEvalContext(Project project) {
        this.project = project;
    }

    public static TypeEvalContext deepCodeInsight(Project project) {
        return new TypeEvalContext(project);
    }

    public PyType getType(PyTypedElement element) {
        return PyTypeEvaluator.type(element);
    }

    @Override
    public String toString() {
        return "TypeEvalContext(" + (project == null ? "" : project.getName()) + ")";
    }
}

// Stand-in for PyCharm's PyElementVisitor: a visitor with one method per kind of Python element.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElementVisitor;

public class PyElementVisitor extends PsiElementVisitor {
    public void visitPyElement(PyElement node) {
        visitElement(node);
    }

    public void visitPyFunction(PyFunction node) {
        visitPyElement(node);
    }
}

// Stand-in for PyCharm's PyReferenceExpression: a name or a.b used in an expression, resolving to its definition.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiReference;

public interface PyReferenceExpression extends PyExpression {
    @Override
    PsiReference getReference();
}

// Stand-in for PyCharm's PyReferenceExpressionImpl: a name or qualifier.name read in an expression; its reference resolves it.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.PyReferenceExpression;

public class PyReferenceExpressionImpl extends PyNameExpressionImpl implements PyReferenceExpression {
    PyReferenceExpressionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public PsiReference getReference() {
        return new PsiReference() {
            @Override
            public PsiElement resolve() {
                return PyResolver.resolve(PyReferenceExpressionImpl.this);
            }
        };
    }
}

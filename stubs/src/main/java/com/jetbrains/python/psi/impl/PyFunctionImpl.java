// Stand-in for PyCharm's PyFunctionImpl: a def statement; its name, decorators, parameters, body, qualified name and return type.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyDecoratorList;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameterList;
import com.jetbrains.python.psi.PyStatementList;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

public class PyFunctionImpl extends PyDefinitionImpl implements PyFunction {
    PyFunctionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public PsiElement getNameIdentifier() {
        file.sync();
        // Builds a new identifier object on each call instead of returning a leaf that stays in
        // the tree, as PyCharm does. Two calls give equal but not identical objects.
        return new PyIdentifierImpl(this, nameOffset, nameOffset + getName().length());
    }

    @Override
    public PsiElement getIdentifyingElement() {
        return getNameIdentifier();
    }

    @Override
    public PyDecoratorList getDecoratorList() {
        return kid(PyDecoratorList.class);
    }

    @Override
    public PyParameterList getParameterList() {
        return kid(PyParameterList.class);
    }

    @Override
    public PyStatementList getStatementList() {
        return kid(PyStatementList.class);
    }

    @Override
    public PyType getReturnStatementType(TypeEvalContext context) {
        // The context argument is ignored here.
        return PyTypeEvaluator.returnType(this);
    }

    @Override
    public PyClass getContainingClass() {
        file.sync();
        return parent instanceof PyStatementListImpl && parent.parent instanceof PyClass ? (PyClass) parent.parent : null;
    }

    @Override
    public String getQualifiedName() {
        return PyResolver.qualifiedName(this);
    }

    @Override
    void acceptPyVisitor(PyElementVisitor visitor) {
        visitor.visitPyFunction(this);
    }
}

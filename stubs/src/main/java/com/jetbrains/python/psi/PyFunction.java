// Stand-in for PyCharm's PyFunction: a def statement with its decorators, parameters and body.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

public interface PyFunction extends PyStatement, PyQualifiedNameOwner, PyPossibleClassMember, PyTypedElement {
    PsiElement getNameIdentifier();

    PsiElement getIdentifyingElement();

    PyDecoratorList getDecoratorList();

    PyParameterList getParameterList();

    PyStatementList getStatementList();

    PyType getReturnStatementType(TypeEvalContext context);
}

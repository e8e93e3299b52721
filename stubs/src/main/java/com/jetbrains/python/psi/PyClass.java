// Stand-in for PyCharm's PyClass: a class statement with its bases, methods and attributes.
package com.jetbrains.python.psi;

import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;

public interface PyClass extends PyStatement, PyQualifiedNameOwner, PyTypedElement {
    PyExpression[] getSuperClassExpressions();

    PyFunction[] getMethods();

    List<PyTargetExpression> getClassAttributes();

    PyClassType getType(TypeEvalContext context);
}

// Stand-in for PyCharm's PyNamedParameter: a parameter with a name, annotation and default.
package com.jetbrains.python.psi;

import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

public interface PyNamedParameter extends PyParameter, PyTypedElement {
    PyType getArgumentType(TypeEvalContext context);
}

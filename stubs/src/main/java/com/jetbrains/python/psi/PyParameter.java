// Stand-in for PyCharm's PyParameter: one parameter of a function.
package com.jetbrains.python.psi;

public interface PyParameter extends PyElement {
    boolean hasDefaultValue();

    PyExpression getDefaultValue();

    boolean isSelf();

    PyNamedParameter getAsNamed();
}

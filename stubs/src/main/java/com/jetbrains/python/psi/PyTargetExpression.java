// Stand-in for PyCharm's PyTargetExpression: a name that a statement assigns to.
package com.jetbrains.python.psi;

public interface PyTargetExpression extends PyExpression, PyQualifiedNameOwner {
    PyExpression findAssignedValue();
}

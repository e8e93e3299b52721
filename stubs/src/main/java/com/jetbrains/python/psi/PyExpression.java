// Stand-in for PyCharm's PyExpression: a Python expression.
package com.jetbrains.python.psi;

public interface PyExpression extends PyTypedElement {
}

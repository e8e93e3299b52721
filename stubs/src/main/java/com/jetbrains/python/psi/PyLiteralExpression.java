// Stand-in for PyCharm's PyLiteralExpression: a literal constant.
package com.jetbrains.python.psi;

public interface PyLiteralExpression extends PyExpression {
}

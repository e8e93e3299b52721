// Stand-in for PyCharm's PyListLiteralExpression: a [a, b] list display.
package com.jetbrains.python.psi;

public interface PyListLiteralExpression extends PyExpression {
}

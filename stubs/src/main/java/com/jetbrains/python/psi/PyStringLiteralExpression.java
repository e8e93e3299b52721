// Stand-in for PyCharm's PyStringLiteralExpression: a string literal with its value.
package com.jetbrains.python.psi;

public interface PyStringLiteralExpression extends PyLiteralExpression {
    String getStringValue();
}

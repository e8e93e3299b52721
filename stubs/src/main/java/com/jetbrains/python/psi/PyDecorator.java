// Stand-in for PyCharm's PyDecorator: one decorator, a call of its callee with optional arguments.
package com.jetbrains.python.psi;

public interface PyDecorator extends PyCallExpression {
}

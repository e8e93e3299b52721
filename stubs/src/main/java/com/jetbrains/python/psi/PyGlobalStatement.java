// Stand-in for PyCharm's PyGlobalStatement: a global statement.
package com.jetbrains.python.psi;

public interface PyGlobalStatement extends PyStatement {
}

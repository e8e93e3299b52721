// Stand-in for PyCharm's PyStatement: a Python statement.
package com.jetbrains.python.psi;

public interface PyStatement extends PyElement {
}

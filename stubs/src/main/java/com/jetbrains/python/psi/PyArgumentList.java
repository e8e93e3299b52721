// Stand-in for PyCharm's PyArgumentList: the arguments of a call or the bases of a class.
package com.jetbrains.python.psi;

public interface PyArgumentList extends PyElement {
    PyExpression[] getArguments();
}

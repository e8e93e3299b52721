// Stand-in for PyCharm's PyParameterList: the parameters of a function.
package com.jetbrains.python.psi;

public interface PyParameterList extends PyElement {
    PyParameter[] getParameters();
}

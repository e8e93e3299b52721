// Stand-in for PyCharm's PyPossibleClassMember: a definition that may sit in a class body.
package com.jetbrains.python.psi;

public interface PyPossibleClassMember extends PyElement {
    PyClass getContainingClass();
}

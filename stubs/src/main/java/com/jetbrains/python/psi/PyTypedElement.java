// Stand-in for PyCharm's PyTypedElement: an element whose type TypeEvalContext can work out.
package com.jetbrains.python.psi;

public interface PyTypedElement extends PyElement {
}

// Stand-in for PyCharm's PyType: the type of a Python value, with its name and declaring element.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyQualifiedNameOwner;

public interface PyType {
    String getName();

    boolean isBuiltin();

    PyQualifiedNameOwner getDeclarationElement();
}

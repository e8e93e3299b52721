// Stand-in for PyCharm's PyNoneType: the type of None.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyQualifiedNameOwner;

public final class PyNoneType implements PyType {
    public static final PyNoneType INSTANCE = new PyNoneType();

    private PyNoneType() {
    }

    @Override
    public String getName() {
        return "None";
    }

    @Override
    public boolean isBuiltin() {
        return true;
    }

    @Override
    public PyQualifiedNameOwner getDeclarationElement() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }
}

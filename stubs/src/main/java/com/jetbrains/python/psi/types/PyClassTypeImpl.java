// Stand-in for PyCharm's PyClassTypeImpl: the type of a class's instances (or of the class object when it is a definition).
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyQualifiedNameOwner;
import com.jetbrains.python.psi.impl.PyModules;

import java.util.Objects;

public class PyClassTypeImpl implements PyClassType {
    private final PyClass pyClass;

    private final boolean definition;

    public PyClassTypeImpl(PyClass pyClass, boolean definition) {
        this.pyClass = pyClass;
        this.definition = definition;
    }

    @Override
    public PyClass getPyClass() {
        return pyClass;
    }

    @Override
    public String getName() {
        return pyClass.getName();
    }

    @Override
    public boolean isBuiltin() {
        return PyModules.isBuiltins(pyClass.getContainingFile());
    }

    @Override
    public PyQualifiedNameOwner getDeclarationElement() {
        return pyClass;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((PyClassTypeImpl) other).pyClass == pyClass
            && ((PyClassTypeImpl) other).definition == definition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pyClass.getName(), definition);
    }

    @Override
    public String toString() {
        return getName();
    }
}

// Stand-in for PyCharm's name identifier leaf: the name token of a function or class, whose parent is that definition.
package com.jetbrains.python.psi.impl;

public class PyIdentifierImpl extends PyElementImpl {
    PyIdentifierImpl(PyElementImpl owner, int start, int end) {
        super(owner.file, null, start, end);
        this.parent = owner;
    }

    @Override
    public String getName() {
        return getText();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PyIdentifierImpl && ((PyIdentifierImpl) other).parent == parent
            && ((PyIdentifierImpl) other).start == start;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(parent) * 31 + start;
    }
}

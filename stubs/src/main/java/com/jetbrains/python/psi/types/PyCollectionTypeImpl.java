// Stand-in for PyCharm's PyCollectionTypeImpl: a list, set or dict class with its element types.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyClass;

import java.util.ArrayList;
import java.util.List;

public class PyCollectionTypeImpl extends PyClassTypeImpl implements PyCollectionType {
    private final List<PyType> elementTypes;

    public PyCollectionTypeImpl(PyClass pyClass, boolean definition, List<PyType> elementTypes) {
        super(pyClass, definition);
        this.elementTypes = new ArrayList<>(elementTypes);
    }

    @Override
    public List<PyType> getElementTypes() {
        return elementTypes;
    }

    @Override
    public String toString() {
        return getName() + elementTypes;
    }
}

// Stand-in for PyCharm's PyTupleType: a tuple with the types of its elements.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyClass;

import java.util.List;

public class PyTupleType extends PyCollectionTypeImpl {
    public PyTupleType(PyClass tupleClass, List<PyType> elementTypes) {
        super(tupleClass, false, elementTypes);
    }
}

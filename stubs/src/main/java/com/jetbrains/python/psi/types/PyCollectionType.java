// Stand-in for PyCharm's PyCollectionType: a generic collection class with its element types (list[X], dict[K, V], ...).
package com.jetbrains.python.psi.types;

import java.util.List;

public interface PyCollectionType extends PyClassType {
    List<PyType> getElementTypes();
}

// Stand-in for PyCharm's PyClassType: an instance of a class, or the class object itself.
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyClass;

public interface PyClassType extends PyType {
    PyClass getPyClass();
}

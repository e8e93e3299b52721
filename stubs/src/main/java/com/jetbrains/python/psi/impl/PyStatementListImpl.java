// Stand-in for PyCharm's PyStatementListImpl: the statements of a function or class body.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyStatementList;

public class PyStatementListImpl extends PyElementImpl implements PyStatementList {
    PyStatementListImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }
}

// Stand-in for PyCharm's PyGlobalStatementImpl: a "global a, b" statement.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyGlobalStatement;

public class PyGlobalStatementImpl extends PyStatementImpl implements PyGlobalStatement {
    PyGlobalStatementImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }
}

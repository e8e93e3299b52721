// Stand-in for PyCharm's statement elements (assignment, return, if, for, ...): a statement with its parts as children.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyStatement;

public class PyStatementImpl extends PyElementImpl implements PyStatement {
    PyStatementImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }
}

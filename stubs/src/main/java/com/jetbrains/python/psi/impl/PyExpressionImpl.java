// Stand-in for PyCharm's expression elements (tuples, dicts, operators, ...): an expression with its operands as children.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyExpression;

public class PyExpressionImpl extends PyElementImpl implements PyExpression {
    PyExpressionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }
}

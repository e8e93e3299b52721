// Stand-in for PyCharm's literal elements: a number, True, False, None or ... constant.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyLiteralExpression;

public class PyLiteralExpressionImpl extends PyExpressionImpl implements PyLiteralExpression {
    PyLiteralExpressionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    /** The Python type of the constant: int, float, complex, bool, str, bytes or NoneType. */
    String constantType() {
        return "JoinedStr".equals(kind()) ? "str" : str(node, "k");
    }
}

// Stand-in for PyCharm's PyListLiteralExpressionImpl: a [a, b] list display with its elements as children.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyListLiteralExpression;

public class PyListLiteralExpressionImpl extends PyExpressionImpl implements PyListLiteralExpression {
    PyListLiteralExpressionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }
}

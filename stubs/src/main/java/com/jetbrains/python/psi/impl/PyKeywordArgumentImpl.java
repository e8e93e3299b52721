// Stand-in for PyCharm's PyKeywordArgumentImpl: a name=value argument (or **mapping) of a call.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyExpression;

public class PyKeywordArgumentImpl extends PyExpressionImpl {
    PyKeywordArgumentImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public String getName() {
        return str(node, "arg");
    }

    PyExpression value() {
        return kid(PyExpression.class);
    }
}

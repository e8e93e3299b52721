// Stand-in for PyCharm's PyDecoratorImpl: "@callee" or "@callee(arguments)" above a definition.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyDecorator;

public class PyDecoratorImpl extends PyCallExpressionImpl implements PyDecorator {
    PyDecoratorImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public String getName() {
        return getCallee() == null ? null : getCallee().getName();
    }
}

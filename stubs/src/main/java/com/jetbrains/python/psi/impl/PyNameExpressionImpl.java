// Stand-in for PyCharm's name expressions: a name or qualifier.name, read (reference) or assigned (target).
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;

abstract class PyNameExpressionImpl extends PyExpressionImpl {
    PyNameExpressionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public String getName() {
        return node.has("attr") ? str(node, "attr") : str(node, "id");
    }

    @Override
    public int getTextOffset() {
        file.sync();
        return node.has("attr") ? end - getName().length() : start;
    }

    PyElementImpl qualifier() {
        return node.has("attr") ? kid(PyExpressionImpl.class) : null;
    }
}

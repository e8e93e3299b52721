// Stand-in for PyCharm's PyArgumentListImpl: the bracketed arguments of a call or bases of a class.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyExpression;

public class PyArgumentListImpl extends PyElementImpl implements PyArgumentList {
    PyArgumentListImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public PyExpression[] getArguments() {
        return kids(PyExpression.class).toArray(new PyExpression[0]);
    }
}

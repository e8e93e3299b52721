// Stand-in for PyCharm's PyParameterListImpl: the bracketed parameters of a function.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyParameterList;

public class PyParameterListImpl extends PyElementImpl implements PyParameterList {
    PyParameterListImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public PyParameter[] getParameters() {
        return kids(PyParameter.class).toArray(new PyParameter[0]);
    }
}

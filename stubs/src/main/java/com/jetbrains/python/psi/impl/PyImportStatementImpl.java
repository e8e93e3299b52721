// Stand-in for PyCharm's PyImportStatementImpl: an "import a.b [as c], ..." statement.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyImportElement;
import com.jetbrains.python.psi.PyImportStatementBase;

public class PyImportStatementImpl extends PyStatementImpl implements PyImportStatementBase {
    PyImportStatementImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public PyImportElement[] getImportElements() {
        return kids(PyImportElement.class).toArray(new PyImportElement[0]);
    }
}

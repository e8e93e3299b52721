// Stand-in for PyCharm's def and class statements: the name they define and where it is written.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;

abstract class PyDefinitionImpl extends PyElementImpl {
    int nameOffset;

    PyDefinitionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    void adopt(PyElementImpl other) {
        super.adopt(other);
        nameOffset = ((PyDefinitionImpl) other).nameOffset;
    }

    @Override
    public String getName() {
        return str(node, "name");
    }

    @Override
    public int getTextOffset() {
        file.sync();
        return nameOffset;
    }
}

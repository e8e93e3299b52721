// Stand-in for PyCharm's PyFromImportStatementImpl: a "from [.]module import name [as alias], ..." statement.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyFromImportStatement;

public class PyFromImportStatementImpl extends PyImportStatementImpl implements PyFromImportStatement {
    PyFromImportStatementImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    String module() {
        return str(node, "module");
    }

    /** "from module import *": it binds the module's public names. */
    boolean starImport() {
        return "*".equals(str(node.getAsJsonArray("names").get(0).getAsJsonObject(), "name"));
    }

    int level() {
        return node.has("level") && !node.get("level").isJsonNull() ? node.get("level").getAsInt() : 0;
    }
}

// Stand-in for PyCharm's PyImportElementImpl: one imported name with its optional alias; it resolves to what it imports.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyImportElement;

public class PyImportElementImpl extends PyElementImpl implements PyImportElement {
    PyImportElementImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    /** The imported dotted name. */
    String importedName() {
        return str(node, "name");
    }

    String alias() {
        return str(node, "asname");
    }

    /** The name the import binds: the alias, else the first component for "import a.b", else the name. */
    @Override
    public String getName() {
        if (alias() != null) {
            return alias();
        }
        String name = importedName();
        return parent instanceof PyFromImportStatementImpl || !name.contains(".") ? name : name.substring(0, name.indexOf('.'));
    }

    @Override
    public String getVisibleName() {
        return getName();
    }
}

// Stand-in for PyCharm's PyTargetExpressionImpl: a name (or qualifier.name) that is assigned; its value and qualified name.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyTargetExpression;

public class PyTargetExpressionImpl extends PyNameExpressionImpl implements PyTargetExpression {
    PyTargetExpressionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    /** The value of "name = value", "name: type = value" or "name := value"; null when unpacked or not assigned. */
    @Override
    public PyExpression findAssignedValue() {
        file.sync();
        if (parent == null || parent.node == null || !parent.node.has("value") || !parent.node.get("value").isJsonObject()) {
            return null;
        }
        String kind = parent.kind();
        if (!"Assign".equals(kind) && !"AnnAssign".equals(kind) && !"NamedExpr".equals(kind)) {
            return null;
        }
        int valueStart = parent.node.getAsJsonObject("value").get("s").getAsInt();
        for (PyElementImpl child : parent.children) {
            if (child.start == valueStart && child != this && child instanceof PyExpression) {
                return (PyExpression) child;
            }
        }
        return null;
    }

    @Override
    public String getQualifiedName() {
        return PyResolver.qualifiedName(this);
    }
}

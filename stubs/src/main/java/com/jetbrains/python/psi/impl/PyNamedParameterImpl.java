// Stand-in for PyCharm's PyNamedParameterImpl: a parameter with its stars, annotation and default value.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.List;

public class PyNamedParameterImpl extends PyElementImpl implements PyNamedParameter {
    String stars = "";

    PyNamedParameterImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    void adopt(PyElementImpl other) {
        super.adopt(other);
        stars = ((PyNamedParameterImpl) other).stars;
    }

    @Override
    public String getName() {
        return str(node, "arg");
    }

    @Override
    public int getTextOffset() {
        file.sync();
        return start + stars.length();
    }

    /** The annotation after the colon, or null. */
    PyExpression annotation() {
        List<PyExpression> parts = kids(PyExpression.class);
        return node.has("annotation") && node.get("annotation").isJsonObject() && !parts.isEmpty() ? parts.get(0) : null;
    }

    @Override
    public PyExpression getDefaultValue() {
        List<PyExpression> parts = kids(PyExpression.class);
        int skip = annotation() == null ? 0 : 1;
        return parts.size() > skip ? parts.get(skip) : null;
    }

    @Override
    public boolean hasDefaultValue() {
        return getDefaultValue() != null;
    }

    /** The first parameter of a method that is not a static method (self, or cls of a class method). */
    @Override
    public boolean isSelf() {
        file.sync();
        if (!stars.isEmpty() || !(parent instanceof PyParameterListImpl) || !(parent.parent instanceof PyFunctionImpl)) {
            return false;
        }
        PyFunctionImpl function = (PyFunctionImpl) parent.parent;
        return function.getContainingClass() != null && parent.children.indexOf(this) == 0
            && (function.getDecoratorList() == null || function.getDecoratorList().findDecorator("staticmethod") == null);
    }

    @Override
    public PyNamedParameter getAsNamed() {
        return this;
    }

    @Override
    public PyType getArgumentType(TypeEvalContext context) {
        // The context argument is ignored here.
        return PyTypeEvaluator.parameterType(this);
    }
}

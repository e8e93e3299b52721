// Stand-in for PyCharm's PyClassImpl: a class statement; its name, bases, methods, class attributes and qualified name.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.List;

public class PyClassImpl extends PyDefinitionImpl implements PyClass {
    PyClassImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public PyExpression[] getSuperClassExpressions() {
        PyArgumentListImpl bases = kid(PyArgumentListImpl.class);
        List<PyExpression> result = new ArrayList<>();
        if (bases != null) {
            bases.kids(PyExpression.class).stream().filter(base -> !(base instanceof PyKeywordArgumentImpl)).forEach(result::add);
        }
        return result.toArray(new PyExpression[0]);
    }

    @Override
    public PyFunction[] getMethods() {
        PyStatementListImpl body = kid(PyStatementListImpl.class);
        return body == null ? new PyFunction[0] : body.kids(PyFunction.class).toArray(new PyFunction[0]);
    }

    @Override
    public List<PyTargetExpression> getClassAttributes() {
        List<PyTargetExpression> result = new ArrayList<>();
        PyStatementListImpl body = kid(PyStatementListImpl.class);
        if (body != null) {
            for (PyStatementImpl statement : body.kids(PyStatementImpl.class)) {
                if ("Assign".equals(statement.kind()) || "AnnAssign".equals(statement.kind())) {
                    statement.descendants(PyTargetExpressionImpl.class).stream()
                        .filter(target -> target.qualifier() == null).forEach(result::add);
                }
            }
        }
        return result;
    }

    @Override
    public PyClassType getType(TypeEvalContext context) {
        return new PyClassTypeImpl(this, true);
    }

    @Override
    public String getQualifiedName() {
        return PyResolver.qualifiedName(this);
    }
}

// Stand-in for PyCharm's PyDecoratorListImpl: the decorators of a function or class, found by their dotted name.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyDecoratorList;

public class PyDecoratorListImpl extends PyElementImpl implements PyDecoratorList {
    PyDecoratorListImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public PyDecorator[] getDecorators() {
        return kids(PyDecorator.class).toArray(new PyDecorator[0]);
    }

    @Override
    public PyDecorator findDecorator(String name) {
        for (PyDecoratorImpl decorator : kids(PyDecoratorImpl.class)) {
            if (decorator.getCallee() != null && decorator.getCallee().getText().replaceAll("\\s", "").equals(name)) {
                return decorator;
            }
        }
        return null;
    }
}

// Stand-in for PyCharm's PyCallExpressionImpl: a call; its callee and its positional and keyword arguments.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonObject;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyExpression;

import java.util.List;
import java.util.stream.Collectors;

public class PyCallExpressionImpl extends PyExpressionImpl implements PyCallExpression {
    PyCallExpressionImpl(PyFileImpl file, JsonObject node, int start, int end) {
        super(file, node, start, end);
    }

    @Override
    public PyExpression getCallee() {
        List<PyExpression> parts = kids(PyExpression.class);
        return parts.isEmpty() ? null : parts.get(0);
    }

    @Override
    public PyArgumentList getArgumentList() {
        return kid(PyArgumentList.class);
    }

    private PyExpression[] arguments() {
        PyArgumentList list = getArgumentList();
        return list == null ? new PyExpression[0] : list.getArguments();
    }

    @Override
    public <T extends PsiElement> T getArgument(int index, Class<T> argClass) {
        PyExpression[] arguments = arguments();
        return index < arguments.length && argClass.isInstance(arguments[index]) ? argClass.cast(arguments[index]) : null;
    }

    @Override
    public <T extends PsiElement> T getArgument(int index, String keyword, Class<T> argClass) {
        PyExpression byKeyword = getKeywordArgument(keyword);
        if (byKeyword != null) {
            return argClass.isInstance(byKeyword) ? argClass.cast(byKeyword) : null;
        }
        // Positions are counted with keyword arguments left out, unlike PyCharm, which indexes all
        // arguments; for f(a, k=1), getArgument(1, "j", cls) gives null here, while PyCharm gives
        // the k=1 argument.
        List<PyExpression> positional = List.of(arguments()).stream()
            .filter(argument -> !(argument instanceof PyKeywordArgumentImpl)).collect(Collectors.toList());
        return index < positional.size() && argClass.isInstance(positional.get(index)) ? argClass.cast(positional.get(index)) : null;
    }

    @Override
    public PyExpression getKeywordArgument(String keyword) {
        for (PyExpression argument : arguments()) {
            if (argument instanceof PyKeywordArgumentImpl && keyword.equals(((PyKeywordArgumentImpl) argument).getName())) {
                return ((PyKeywordArgumentImpl) argument).value();
            }
        }
        return null;
    }
}

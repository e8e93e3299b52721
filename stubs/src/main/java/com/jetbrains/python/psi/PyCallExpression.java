// Stand-in for PyCharm's PyCallExpression: a call with its callee and arguments.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

public interface PyCallExpression extends PyExpression {
    PyExpression getCallee();

    PyArgumentList getArgumentList();

    <T extends PsiElement> T getArgument(int index, Class<T> argClass);

    <T extends PsiElement> T getArgument(int index, String keyword, Class<T> argClass);

    PyExpression getKeywordArgument(String keyword);
}

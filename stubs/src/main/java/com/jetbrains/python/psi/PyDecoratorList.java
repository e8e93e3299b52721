// Stand-in for PyCharm's PyDecoratorList: the decorators above a function or class.
package com.jetbrains.python.psi;

public interface PyDecoratorList extends PyElement {
    PyDecorator[] getDecorators();

    PyDecorator findDecorator(String name);
}

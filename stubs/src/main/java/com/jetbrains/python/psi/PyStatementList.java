// Stand-in for PyCharm's PyStatementList: the body of a function, class or compound statement.
package com.jetbrains.python.psi;

public interface PyStatementList extends PyElement {
}

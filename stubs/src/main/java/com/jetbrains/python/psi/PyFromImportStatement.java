// Stand-in for PyCharm's PyFromImportStatement: a from ... import ... statement.
package com.jetbrains.python.psi;

public interface PyFromImportStatement extends PyImportStatementBase {
}

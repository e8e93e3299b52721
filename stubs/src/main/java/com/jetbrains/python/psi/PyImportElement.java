// Stand-in for PyCharm's PyImportElement: one imported name with its optional alias.
package com.jetbrains.python.psi;

public interface PyImportElement extends PyElement {
}

// Stand-in for PyCharm's PyImportElement: one imported name with its optional alias.
package com.jetbrains.python.psi;

public interface PyImportElement extends PyElement {
    /** The name under which the import is visible in its file: the alias, else the imported name. */
    String getVisibleName();
}

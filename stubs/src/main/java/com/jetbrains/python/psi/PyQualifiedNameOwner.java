// Stand-in for PyCharm's PyQualifiedNameOwner: a definition with a dotted name (module, class, name).
package com.jetbrains.python.psi;

public interface PyQualifiedNameOwner extends PyElement {
    String getQualifiedName();
}

// Stand-in for PyCharm's PyElement: a node of a parsed Python file.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiElement;

public interface PyElement extends PsiElement {
    String getName();
}

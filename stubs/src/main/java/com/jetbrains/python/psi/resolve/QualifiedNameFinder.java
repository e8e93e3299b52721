// Stand-in for PyCharm's QualifiedNameFinder: the dotted name of the module to import a symbol from.
package com.jetbrains.python.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.impl.PyModules;

public final class QualifiedNameFinder {
    /** The module holding symbol (or symbol itself when it is a module), e.g. pkg.mod; null when there is none. */
    public static QualifiedName findCanonicalImportPath(PsiElement symbol, PsiElement foothold) {
        PsiFile file = symbol == null ? null : symbol instanceof PsiFile ? (PsiFile) symbol : symbol.getContainingFile();
        if (file == null || !file.getName().endsWith(".py")) {
            return null;
        }
        return QualifiedName.fromComponents(PyModules.moduleComponents(file));
    }
}

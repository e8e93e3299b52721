// Stand-in for PyCharm's PyFile: a parsed Python module.
package com.jetbrains.python.psi;

import com.intellij.psi.PsiFile;

import java.util.List;

public interface PyFile extends PyElement, PsiFile {
    List<PyFunction> getTopLevelFunctions();

    List<PyClass> getTopLevelClasses();

    List<PyImportStatementBase> getImportBlock();

    List<PyFromImportStatement> getFromImports();
}

// Stand-in for the IntelliJ Platform's PsiJavaFile: a parsed Java source file and its top-level classes.
package com.intellij.psi;

public interface PsiJavaFile extends PsiFile {
    PsiClass[] getClasses();
}

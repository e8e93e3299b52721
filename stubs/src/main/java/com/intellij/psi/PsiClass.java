// Stand-in for the IntelliJ Platform's PsiClass: a class, interface, enum, record or anonymous class of a Java file.
package com.intellij.psi;

public interface PsiClass extends PsiModifierListOwner {
    String getName();

    String getQualifiedName();

    PsiMethod[] getMethods();

    PsiClassInitializer[] getInitializers();
}

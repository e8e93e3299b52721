// Stand-in for the IntelliJ Platform's PsiMethod: a method or constructor of a Java class.
package com.intellij.psi;

public interface PsiMethod extends PsiModifierListOwner {
    String getName();

    PsiCodeBlock getBody();
}

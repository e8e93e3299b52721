// Stand-in for the IntelliJ Platform's PsiClassInitializer: a static or instance initializer block of a Java class.
package com.intellij.psi;

public interface PsiClassInitializer extends PsiElement {
    PsiCodeBlock getBody();
}

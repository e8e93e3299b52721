// Stand-in for the IntelliJ Platform's PsiNewExpression: an object creation, possibly with an anonymous class body.
package com.intellij.psi;

public interface PsiNewExpression extends PsiExpression {
    PsiClass getAnonymousClass();
}

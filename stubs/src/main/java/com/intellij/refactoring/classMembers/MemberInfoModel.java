// Stand-in for the IntelliJ Platform's MemberInfoModel: the rules a member selection table asks (none are used here).
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

public interface MemberInfoModel<T extends PsiElement, M extends MemberInfoBase<T>> {
}

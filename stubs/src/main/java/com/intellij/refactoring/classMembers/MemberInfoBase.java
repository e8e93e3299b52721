// Stand-in for the IntelliJ Platform's MemberInfoBase: a member shown in a member selection table, with its display name and check state.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

public abstract class MemberInfoBase<T extends PsiElement> {
    protected final T member;

    protected String displayName;

    private boolean checked;

    protected MemberInfoBase(T member) {
        this.member = member;
    }

    public T getMember() {
        return member;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

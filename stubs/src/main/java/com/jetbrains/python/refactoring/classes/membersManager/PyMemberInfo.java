// Stand-in for PyCharm's PyMemberInfo: a member of a Python class as a table row; a function shows as name(parameters).
package com.jetbrains.python.refactoring.classes.membersManager;

import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.jetbrains.python.psi.PyElement;

public class PyMemberInfo<T extends PyElement> extends MemberInfoBase<T> {
    public PyMemberInfo(T member, String displayName) {
        super(member);
        this.displayName = displayName;
    }
}

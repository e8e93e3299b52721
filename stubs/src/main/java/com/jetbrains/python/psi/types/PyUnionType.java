// Stand-in for PyCharm's PyUnionType: one of several types (Union[A, B], Optional[A], A | B).
package com.jetbrains.python.psi.types;

import com.jetbrains.python.psi.PyQualifiedNameOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PyUnionType implements PyType {
    private final Set<PyType> members;

    private PyUnionType(Set<PyType> members) {
        this.members = members;
    }

    /** The union of the types, nested unions flattened and unknown (null) members left out; a single type stays itself. */
    public static PyType union(Collection<PyType> types) {
        Set<PyType> members = new LinkedHashSet<>();
        for (PyType type : types) {
            if (type instanceof PyUnionType) {
                members.addAll(((PyUnionType) type).members);
            } else if (type != null) {
                members.add(type);
            }
        }
        if (members.size() <= 1) {
            return members.isEmpty() ? null : members.iterator().next();
        }
        return new PyUnionType(members);
    }

    public Collection<PyType> getMembers() {
        return members;
    }

    /** The union without None. */
    public PyType excludeNull() {
        List<PyType> rest = new ArrayList<>(members);
        rest.removeIf(type -> type instanceof PyNoneType);
        return union(rest);
    }

    @Override
    public String getName() {
        return "Union[" + members.stream().map(type -> type.getName()).collect(Collectors.joining(", ")) + "]";
    }

    @Override
    public boolean isBuiltin() {
        return members.stream().allMatch(PyType::isBuiltin);
    }

    @Override
    public PyQualifiedNameOwner getDeclarationElement() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }
}

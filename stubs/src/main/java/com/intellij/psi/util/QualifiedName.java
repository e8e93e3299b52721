// Stand-in for the IntelliJ Platform's QualifiedName: a dotted name as its components.
package com.intellij.psi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class QualifiedName {
    private final List<String> components;

    private QualifiedName(Collection<String> components) {
        this.components = List.copyOf(components);
    }

    public static QualifiedName fromComponents(Collection<String> components) {
        return new QualifiedName(components);
    }

    public List<String> getComponents() {
        return components;
    }

    public String getLastComponent() {
        return components.isEmpty() ? null : components.get(components.size() - 1);
    }

    /** Without the last n components (all of them when there are fewer). */
    public QualifiedName removeTail(int n) {
        return new QualifiedName(new ArrayList<>(components.subList(0, Math.max(0, components.size() - n))));
    }

    /** Without the first n components (all of them when there are fewer). */
    public QualifiedName removeHead(int n) {
        return new QualifiedName(new ArrayList<>(components.subList(Math.min(n, components.size()), components.size())));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QualifiedName && components.equals(((QualifiedName) other).components);
    }

    @Override
    public int hashCode() {
        return components.hashCode();
    }

    @Override
    public String toString() {
        return String.join(".", components);
    }
}

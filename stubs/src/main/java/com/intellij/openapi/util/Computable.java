// Stand-in for the IntelliJ Platform's Computable: a computation giving a value.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Computable<T> {
    T compute();
}

// Stand-in for the IntelliJ Platform's Ref: a settable holder of one value.
package com.intellij.openapi.util;

public class Ref<T> {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}

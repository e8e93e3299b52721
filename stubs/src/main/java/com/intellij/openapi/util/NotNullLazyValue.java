// Stand-in for the IntelliJ Platform's NotNullLazyValue: a value computed on first use and kept.
package com.intellij.openapi.util;

import java.util.function.Supplier;

/**
 * Computes once under a lock; a null result is not kept and recomputed.
 */
public abstract class NotNullLazyValue<T> {
    private volatile T value;

    protected abstract T compute();

    public T getValue() {
        T result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = compute();
                    value = result;
                }
            }
        }
        return result;
    }

    public static <T> NotNullLazyValue<T> lazy(Supplier<? extends T> supplier) {
        return new NotNullLazyValue<>() {
            @Override
            protected T compute() {
                return supplier.get();
            }
        };
    }
}

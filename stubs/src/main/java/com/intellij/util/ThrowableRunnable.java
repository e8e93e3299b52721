// Stand-in for the IntelliJ Platform's ThrowableRunnable: a runnable that may throw.
package com.intellij.util;

@FunctionalInterface
public interface ThrowableRunnable<T extends Throwable> {
    void run() throws T;
}

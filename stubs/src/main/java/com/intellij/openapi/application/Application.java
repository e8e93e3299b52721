// Stand-in for the IntelliJ Platform's Application: runs UI work in order on the event thread and background work on a pool.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

public interface Application {
    void invokeLater(Runnable runnable);

    void invokeAndWait(Runnable runnable);

    void executeOnPooledThread(Runnable runnable);

    void runReadAction(Runnable action);

    <T> T runReadAction(Computable<T> computation);

    void runWriteAction(Runnable action);

    <T> T runWriteAction(Computable<T> computation);

    boolean isDispatchThread();

    boolean isUnitTestMode();

    boolean isHeadlessEnvironment();

    /** The application-level service of that class, made once. */
    <T> T getService(Class<T> serviceClass);
}

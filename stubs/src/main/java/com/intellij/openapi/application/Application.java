// Stand-in for the IntelliJ Platform's Application: runs UI work in order on the event thread and background work on a pool.
package com.intellij.openapi.application;

public interface Application {
    void invokeLater(Runnable runnable);

    void executeOnPooledThread(Runnable runnable);

    void runWriteAction(Runnable action);

    boolean isUnitTestMode();

    /** The application-level service of that class, made once. */
    <T> T getService(Class<T> serviceClass);
}

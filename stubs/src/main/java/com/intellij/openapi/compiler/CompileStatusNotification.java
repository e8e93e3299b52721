// Stand-in for the IntelliJ Platform's CompileStatusNotification: told when a compilation has finished.
package com.intellij.openapi.compiler;

public interface CompileStatusNotification {
    void finished(boolean aborted, int errors, int warnings, CompileContext compileContext);
}

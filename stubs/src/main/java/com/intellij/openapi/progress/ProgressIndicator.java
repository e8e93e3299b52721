// Stand-in for the IntelliJ Platform's ProgressIndicator: the text and cancel state of a running task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
    void setText(String text);

    String getText();

    void cancel();

    boolean isCanceled();

    void checkCanceled();
}

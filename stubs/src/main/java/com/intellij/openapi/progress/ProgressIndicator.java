// Stand-in for the IntelliJ Platform's ProgressIndicator: what a running task reports its progress to.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
    void setText(String text);
}

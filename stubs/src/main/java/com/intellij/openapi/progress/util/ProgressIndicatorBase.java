// Stand-in for the IntelliJ Platform's ProgressIndicatorBase: keeps a task's text and cancel flag.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;

public class ProgressIndicatorBase implements ProgressIndicator {
    private volatile String text = "";

    private volatile boolean canceled;

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void checkCanceled() {
        if (canceled) {
            throw new ProcessCanceledException();
        }
    }
}

// Stand-in for the IntelliJ Platform's ProgressIndicatorBase: takes a task's progress text; nothing shows it.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

public class ProgressIndicatorBase implements ProgressIndicator {
    @Override
    public void setText(String text) {
    }
}

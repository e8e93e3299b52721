// Stand-in for the IntelliJ Platform's HintManager: shows hints in editors.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.application.ApplicationManager;

public abstract class HintManager {
    public static HintManager getInstance() {
        return ApplicationManager.getApplication().getService(HintManagerImpl.class);
    }
}

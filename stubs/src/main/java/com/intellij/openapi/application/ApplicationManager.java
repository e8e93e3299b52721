// Stand-in for the IntelliJ Platform's ApplicationManager: gives the one running application.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public class ApplicationManager {
    private static final Application APPLICATION = new ApplicationImpl();

    public static Application getApplication() {
        return APPLICATION;
    }
}

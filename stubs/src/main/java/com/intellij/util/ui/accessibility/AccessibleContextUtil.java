// Stand-in for the IntelliJ Platform's AccessibleContextUtil: sets the accessible name of a component.
package com.intellij.util.ui.accessibility;

import java.awt.Component;

public class AccessibleContextUtil {
    public static void setName(Component component, String name) {
        component.getAccessibleContext().setAccessibleName(name);
    }
}

// Stand-in for the IntelliJ Platform's LightweightHint: a small popup showing a component.
package com.intellij.ui;

import javax.swing.JComponent;

public class LightweightHint {
    private final JComponent component;

    public LightweightHint(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }
}

// Stand-in for the IntelliJ Platform's Configurable: a settings page (its component, and reset/apply against stored settings).
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
    String getDisplayName();

    JComponent createComponent();

    boolean isModified();

    void apply();

    default void reset() {
    }
}

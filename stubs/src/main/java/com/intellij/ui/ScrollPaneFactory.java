// Stand-in for the IntelliJ Platform's ScrollPaneFactory: wraps a component in a scroll pane.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ScrollPaneFactory {
    public static JScrollPane createScrollPane(Component view) {
        return new JScrollPane(view);
    }
}

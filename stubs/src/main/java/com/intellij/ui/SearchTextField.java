// Stand-in for the IntelliJ Platform's SearchTextField: a panel holding a search text field.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchTextField extends JPanel {
    private final JTextField textEditor = new JTextField();

    public SearchTextField() {
        super(new BorderLayout());
        add(textEditor, BorderLayout.CENTER);
    }

    public JTextField getTextEditor() {
        return textEditor;
    }
}

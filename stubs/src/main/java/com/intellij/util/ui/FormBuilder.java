// Stand-in for the IntelliJ Platform's FormBuilder: lays out labelled rows of components in a panel.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormBuilder {
    private final JPanel panel = new JPanel(new GridBagLayout());

    private int row;

    public static FormBuilder createFormBuilder() {
        return new FormBuilder();
    }

    public FormBuilder addLabeledComponent(JComponent label, JComponent component) {
        GridBagConstraints constraints = constraints(0, 0, 4);
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(label, constraints);
        constraints = constraints(1, 1, 4);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(component, constraints);
        row++;
        return this;
    }

    public FormBuilder addLabeledComponent(String labelText, JComponent component) {
        return addLabeledComponent(new JLabel(labelText), component);
    }

    public FormBuilder addComponentFillVertically(JComponent component, int topInset) {
        GridBagConstraints constraints = constraints(0, 1, topInset);
        constraints.gridwidth = 2;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(component, constraints);
        row++;
        return this;
    }

    private GridBagConstraints constraints(int column, double weightx, int topInset) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.weightx = weightx;
        constraints.insets = new Insets(topInset, 4, 0, 4);
        return constraints;
    }

    public JPanel getPanel() {
        return panel;
    }
}

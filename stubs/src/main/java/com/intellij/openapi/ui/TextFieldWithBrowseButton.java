// Stand-in for the IntelliJ Platform's TextFieldWithBrowseButton: a text field with a button that picks a file or folder.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
    private final JTextField textField = new JTextField();

    private final JButton button = new JButton("...");

    public TextFieldWithBrowseButton() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    public void addBrowseFolderListener(String title, String description, Project project,
        FileChooserDescriptor descriptor) {
        button.addActionListener(event -> {
            JFileChooser chooser = new JFileChooser(getText().isEmpty() ? project.getBasePath() : getText());
            chooser.setDialogTitle(title);
            chooser.setFileSelectionMode(descriptor.isChooseFolders()
                ? descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY
                : JFileChooser.FILES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                File selected = chooser.getSelectedFile();
                setText(selected.getPath());
                for (ActionListener listener : textField.getActionListeners()) {
                    listener.actionPerformed(new java.awt.event.ActionEvent(this, 0, "chosen"));
                }
            }
        });
    }

    /** Listens for a path chosen with the button. */
    public void addActionListener(ActionListener listener) {
        // Listeners go on the text field, so they fire on Enter and after a path is chosen,
        // whereas IntelliJ adds them to the browse button and fires them on its click.
        textField.addActionListener(listener);
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }
}

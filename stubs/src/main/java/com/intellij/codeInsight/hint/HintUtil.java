// Stand-in for the IntelliJ Platform's HintUtil: makes the label of an information hint.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.util.Ref;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkListener;

public class HintUtil {
    /**
     * The hyperlink listener goes unused here; the platform attaches it to the hint's links.
     */
    public static JComponent createInformationLabel(String text, HyperlinkListener hyperlinkListener,
        MouseListener mouseListener, Ref<? super Component> updatedTextComponent) {
        JLabel label = new JLabel(text);
        if (mouseListener != null) {
            label.addMouseListener(mouseListener);
        }
        if (updatedTextComponent != null) {
            updatedTextComponent.set(label);
        }
        return label;
    }
}

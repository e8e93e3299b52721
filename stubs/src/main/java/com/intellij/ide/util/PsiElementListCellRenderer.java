// Stand-in for the IntelliJ Platform's PsiElementListCellRenderer: shows an element in a list as its text and container.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public abstract class PsiElementListCellRenderer<T extends PsiElement> extends DefaultListCellRenderer {
    public abstract String getElementText(T element);

    protected abstract String getContainerText(T element, String name);

    /** The element's text followed by its container in parentheses. */
    public String getFullText(T element) {
        String name = getElementText(element);
        String container = getContainerText(element, name);
        return container == null ? name : name + " (" + container + ")";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        Object shown = value instanceof PsiElement ? getFullText((T) value) : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}

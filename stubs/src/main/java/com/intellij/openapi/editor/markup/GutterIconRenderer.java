// Stand-in for the IntelliJ Platform's GutterIconRenderer: an icon in the editor gutter with its tooltip and alignment.
package com.intellij.openapi.editor.markup;

import javax.swing.Icon;

public abstract class GutterIconRenderer {
    public enum Alignment {
        CENTER
    }

    public abstract Icon getIcon();

    public String getTooltipText() {
        return null;
    }

    public Alignment getAlignment() {
        return Alignment.CENTER;
    }

    public boolean isNavigateAction() {
        return false;
    }
}

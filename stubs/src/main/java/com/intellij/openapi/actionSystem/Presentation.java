// Stand-in for the IntelliJ Platform's Presentation: an action's text, icon, visibility and enablement.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
    private String text;

    private String description;

    private Icon icon;

    private boolean visible = true;

    private boolean enabled = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A copy, as each event gets from the action's template. */
    public Presentation copy() {
        Presentation copy = new Presentation();
        copy.text = text;
        copy.description = description;
        copy.icon = icon;
        copy.visible = visible;
        copy.enabled = enabled;
        return copy;
    }
}

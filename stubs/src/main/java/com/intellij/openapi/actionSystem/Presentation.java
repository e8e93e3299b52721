// Stand-in for the IntelliJ Platform's Presentation: an action's text, visibility and enablement.
package com.intellij.openapi.actionSystem;

public class Presentation {
    private String text;

    private boolean visible = true;

    private boolean enabled = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
        copy.visible = visible;
        copy.enabled = enabled;
        return copy;
    }
}

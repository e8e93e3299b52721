// Stand-in for the IntelliJ Platform's LayeredIcon: icons painted on top of each other.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class LayeredIcon implements Icon {
    private final Icon[] layers;

    public LayeredIcon(int layerCount) {
        layers = new Icon[layerCount];
    }

    public void setIcon(Icon icon, int layer) {
        layers[layer] = icon;
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        for (Icon layer : layers) {
            if (layer != null) {
                layer.paintIcon(component, graphics, x, y);
            }
        }
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon layer : layers) {
            width = layer == null ? width : Math.max(width, layer.getIconWidth());
        }
        return width;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon layer : layers) {
            height = layer == null ? height : Math.max(height, layer.getIconHeight());
        }
        return height;
    }
}

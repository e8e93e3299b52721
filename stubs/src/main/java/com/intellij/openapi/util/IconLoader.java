// Stand-in for the IntelliJ Platform's IconLoader: an icon from a class-path resource (bitmaps drawn as they are, other formats as a marked square).
package com.intellij.openapi.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;

public class IconLoader {
    private static final int SIZE = 16;

    public static Icon getIcon(String path, Class<?> aClass) {
        URL url = aClass.getResource(path);
        Image image = null;
        if (url != null) {
            try {
                // ImageIO reads no SVG, so SVG icons, which IntelliJ draws, show like missing
                // resources as a filled square with the file name's first letter, and bitmaps are
                // scaled to 16 by 16.
                image = ImageIO.read(url);
            } catch (IOException e) {
                image = null;
            }
        }
        return new ResourceIcon(path, image);
    }

    private static final class ResourceIcon implements Icon {
        private final String path;

        private final Image image;

        private ResourceIcon(String path, Image image) {
            this.path = path;
            this.image = image;
        }

        @Override
        public void paintIcon(Component component, Graphics graphics, int x, int y) {
            if (image != null) {
                graphics.drawImage(image, x, y, SIZE, SIZE, component);
                return;
            }
            graphics.setColor(new Color(0x3d, 0x8b, 0x40));
            graphics.fillRoundRect(x + 1, y + 1, SIZE - 2, SIZE - 2, 4, 4);
            graphics.setColor(Color.WHITE);
            String name = path.substring(path.lastIndexOf('/') + 1);
            graphics.drawString(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), x + 4, y + SIZE - 4);
        }

        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public int getIconHeight() {
            return SIZE;
        }

        @Override
        public String toString() {
            return path;
        }
    }
}

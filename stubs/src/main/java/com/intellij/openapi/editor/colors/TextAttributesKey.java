// Stand-in for the IntelliJ Platform's TextAttributesKey: the name of a text style in the color scheme.
package com.intellij.openapi.editor.colors;

public final class TextAttributesKey {
    private final String externalName;

    private TextAttributesKey(String externalName) {
        this.externalName = externalName;
    }

    public static TextAttributesKey createTextAttributesKey(String externalName) {
        return new TextAttributesKey(externalName);
    }

    @Override
    public String toString() {
        return externalName;
    }
}

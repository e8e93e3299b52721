// Stand-in for the IntelliJ Platform's EditorColors: names of editor text styles.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
    TextAttributesKey LIVE_TEMPLATE_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("LIVE_TEMPLATE_ATTRIBUTES");
}

// Stand-in for the IntelliJ Platform's RangeHighlighter: a highlighted range of an editor's text.
package com.intellij.openapi.editor.markup;

public class RangeHighlighter {
}

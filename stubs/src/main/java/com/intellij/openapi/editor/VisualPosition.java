// Stand-in for the IntelliJ Platform's VisualPosition: a 0-based line and column on screen.
package com.intellij.openapi.editor;

public class VisualPosition {
    public final int line;

    public final int column;

    public VisualPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }

    @Override
    public String toString() {
        return line + ":" + column;
    }
}

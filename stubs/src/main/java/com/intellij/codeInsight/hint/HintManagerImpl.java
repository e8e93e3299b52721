// Stand-in for the IntelliJ Platform's HintManagerImpl: shows an editor hint as one line "[hint] text" on standard output.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.ui.LightweightHint;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class HintManagerImpl extends HintManager {
    /** Where the hint goes: here the caret's column and line. */
    public static Point getHintPosition(LightweightHint hint, Editor editor, VisualPosition position, short constraint) {
        return new Point(position.column, position.line);
    }

    public void showEditorHint(LightweightHint hint, Editor editor, Point point, int flags, int timeout,
        boolean reviveOnEditorChange, short position) {
        JComponent component = hint.getComponent();
        String text = component instanceof JLabel ? ((JLabel) component).getText()
            : component.getAccessibleContext().getAccessibleName();
        String where = editor == null ? "" : " (" + editor.getVirtualFile().getPath() + ":" + (point.y + 1) + ")";
        System.out.println("[hint] " + text + where);
    }
}

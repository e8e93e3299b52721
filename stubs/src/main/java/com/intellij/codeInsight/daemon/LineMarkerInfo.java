// Stand-in for the IntelliJ Platform's LineMarkerInfo: a gutter icon on an element's line, with tooltip and click handler.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.function.Function;

import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
    private final T element;

    private final TextRange range;

    private final Icon icon;

    private final Function<? super T, String> tooltipProvider;

    private final GutterIconNavigationHandler<T> navigationHandler;

    private final GutterIconRenderer.Alignment alignment;

    public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
        GutterIconNavigationHandler<T> navigationHandler, GutterIconRenderer.Alignment alignment) {
        this.element = element;
        this.range = range;
        this.icon = icon;
        this.tooltipProvider = tooltipProvider;
        this.navigationHandler = navigationHandler;
        this.alignment = alignment;
    }

    public T getElement() {
        return element;
    }

    public TextRange getRange() {
        return range;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getLineMarkerTooltip() {
        return tooltipProvider == null ? null : tooltipProvider.apply(element);
    }

    public GutterIconNavigationHandler<T> getNavigationHandler() {
        return navigationHandler;
    }

    public GutterIconRenderer.Alignment getAlignment() {
        return alignment;
    }
}

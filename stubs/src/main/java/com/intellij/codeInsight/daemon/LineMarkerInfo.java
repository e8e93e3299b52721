// Stand-in for the IntelliJ Platform's LineMarkerInfo: a gutter icon on an element's line, with tooltip and click handler.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.function.Function;

public class LineMarkerInfo<T extends PsiElement> {
    private final T element;

    private final Function<? super T, String> tooltipProvider;

    private final GutterIconNavigationHandler<T> navigationHandler;

    /**
     * Takes no range, icon or alignment, all of which the platform's constructor also takes.
     */
    public LineMarkerInfo(T element, Function<? super T, String> tooltipProvider,
        GutterIconNavigationHandler<T> navigationHandler) {
        this.element = element;
        this.tooltipProvider = tooltipProvider;
        this.navigationHandler = navigationHandler;
    }

    public T getElement() {
        return element;
    }

    public String getLineMarkerTooltip() {
        return tooltipProvider == null ? null : tooltipProvider.apply(element);
    }

    public GutterIconNavigationHandler<T> getNavigationHandler() {
        return navigationHandler;
    }
}

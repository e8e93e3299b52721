// Stand-in for the IntelliJ Platform's RelatedItemLineMarkerProvider: collects navigation line markers for the elements of a file.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public abstract class RelatedItemLineMarkerProvider {
    public void collectNavigationMarkers(List<? extends PsiElement> elements,
        Collection<? super RelatedItemLineMarkerInfo<?>> result, boolean forNavigation) {
        for (PsiElement element : elements) {
            collectNavigationMarkers(element, result);
        }
    }

    protected abstract void collectNavigationMarkers(PsiElement element,
        Collection<? super RelatedItemLineMarkerInfo<?>> result);
}

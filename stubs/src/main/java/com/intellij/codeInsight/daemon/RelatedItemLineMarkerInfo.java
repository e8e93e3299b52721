// Stand-in for the IntelliJ Platform's RelatedItemLineMarkerInfo: a line marker that also lists its related items.
package com.intellij.codeInsight.daemon;

import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.function.Function;

public class RelatedItemLineMarkerInfo<T extends PsiElement> extends LineMarkerInfo<T> {
    private final NotNullLazyValue<Collection<? extends GotoRelatedItem>> targets;

    /**
     * Like its parent here, takes no range, icon or alignment, unlike the platform's constructor.
     */
    public RelatedItemLineMarkerInfo(T element, Function<? super T, String> tooltipProvider,
        GutterIconNavigationHandler<T> navigationHandler, NotNullLazyValue<Collection<? extends GotoRelatedItem>> targets) {
        super(element, tooltipProvider, navigationHandler);
        this.targets = targets;
    }

    public Collection<? extends GotoRelatedItem> createGotoRelatedItems() {
        return targets.getValue();
    }
}

/*
 * Supplies a gutter-icon builder that differs from the platform builder only in the renderer it
 * produces. The create factory pairs the given icon with the inherited default PSI converter and
 * goto-related provider. Callers then chain setters such as setTargets and setTooltipText on the
 * returned builder and finish with createLineMarkerInfo. At that point the overridden factory
 * method builds a PyNavigationGutterIconRendererExt from the builder's current alignment, icon,
 * tooltip, popup title and empty text. Those chained values are therefore what the custom renderer
 * receives.
 */
package com.huawei.utcore.python.plugin.extention;

import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.codeInsight.navigation.NavigationGutterIconRenderer;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.util.NotNullFunction;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  NavigationGutterIconBuilder 的扩展，用于创建插件自身的行标构建者
 */
public class PyNavigationGutterIconBuilderExt extends NavigationGutterIconBuilder<PsiElement> {
    /**
     * 构造函数
     * 1.设置了对象的显示图标
     * 2.设置了搜索需要所用到的关联元素的转换器
     *
     * @param icon
     * @param converter
     * @param gotoRelatedItemProvider
     */
    protected PyNavigationGutterIconBuilderExt(@NotNull final Icon icon,
                                               @NotNull
                                               final NotNullFunction<PsiElement,
                                                   Collection<? extends PsiElement>> converter,
                                               @Nullable
                                               final NotNullFunction<PsiElement,
                                                   Collection<? extends GotoRelatedItem>>
                                                   gotoRelatedItemProvider) {
        // The constructor is protected, so outside code obtains instances through create, which
        // fills in the converter and provider.
        super(icon, converter, gotoRelatedItemProvider);
    }

    /**
     *
     * 使用icon创建行标对象的创建者
     *
     * @param icon
     * @return
     */
    public static NavigationGutterIconBuilder<PsiElement> create(@NotNull final Icon icon) {
        // The declared return type is the platform builder, so its fluent setters chain normally.
        // The inherited default converter takes each target element as it is, with no mapping to
        // other elements.
        return new PyNavigationGutterIconBuilderExt(icon, DEFAULT_PSI_CONVERTOR, PSI_GOTO_RELATED_ITEM_PROVIDER);
    }

    @Override
    protected NavigationGutterIconRenderer createGutterIconRenderer(
        @NotNull NotNullLazyValue<List<SmartPsiElementPointer<?>>> pointers,
        @NotNull Computable<PsiElementListCellRenderer<?>> renderer, boolean empty) {
        // The builder calls this while building the line marker. The fields read here hold
        // whatever the chained setters stored before createLineMarkerInfo.
        return new PyNavigationGutterIconRendererExt(this, myAlignment, myIcon, myTooltipText, pointers, renderer,
            myPopupTitle, myEmptyText);
    }
}

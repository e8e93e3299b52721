// Stand-in for the IntelliJ Platform's NavigationGutterIconBuilder: builds a line marker whose gutter icon navigates to the given targets.
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.util.NotNullFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class NavigationGutterIconBuilder<T> {
    public static final NotNullFunction<PsiElement, Collection<? extends PsiElement>> DEFAULT_PSI_CONVERTOR =
        Collections::singletonList;

    public static final NotNullFunction<PsiElement, Collection<? extends GotoRelatedItem>>
        PSI_GOTO_RELATED_ITEM_PROVIDER = element -> Collections.singletonList(new GotoRelatedItem(element, "Related"));

    protected final Icon myIcon;

    private final NotNullFunction<T, Collection<? extends PsiElement>> myConverter;

    private final NotNullFunction<T, Collection<? extends GotoRelatedItem>> myGotoRelatedItemProvider;

    private Collection<? extends T> myTargets = Collections.emptyList();

    protected String myTooltipText;

    /**
     * Fixed in this stub; the platform's builder lets callers set the popup title with
     * setPopupTitle.
     */
    protected final String myPopupTitle = "Choose Target";

    /**
     * Fixed in this stub; the platform's builder lets callers set this text with
     * setEmptyPopupText.
     */
    protected final String myEmptyText = "No targets";

    /**
     * Fixed in this stub; the platform's builder lets callers change it with setAlignment.
     */
    protected final GutterIconRenderer.Alignment myAlignment = GutterIconRenderer.Alignment.CENTER;

    protected NavigationGutterIconBuilder(Icon icon, NotNullFunction<T, Collection<? extends PsiElement>> converter,
        NotNullFunction<T, Collection<? extends GotoRelatedItem>> gotoRelatedItemProvider) {
        myIcon = icon;
        myConverter = converter;
        myGotoRelatedItemProvider = gotoRelatedItemProvider;
    }

    public static NavigationGutterIconBuilder<PsiElement> create(Icon icon) {
        return new NavigationGutterIconBuilder<>(icon, DEFAULT_PSI_CONVERTOR, PSI_GOTO_RELATED_ITEM_PROVIDER);
    }

    public NavigationGutterIconBuilder<T> setTargets(Collection<? extends T> targets) {
        myTargets = targets;
        return this;
    }

    public NavigationGutterIconBuilder<T> setTooltipText(String tooltipText) {
        myTooltipText = tooltipText;
        return this;
    }

    public RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(PsiElement element) {
        NotNullLazyValue<List<SmartPsiElementPointer<?>>> pointers = NotNullLazyValue.lazy(() -> {
            List<SmartPsiElementPointer<?>> list = new ArrayList<>();
            for (T target : myTargets) {
                myConverter.fun(target).forEach(psi -> list.add(SmartPointerManager.createPointer(psi)));
            }
            return list;
        });
        NotNullLazyValue<Collection<? extends GotoRelatedItem>> relatedItems = NotNullLazyValue.lazy(() -> {
            List<GotoRelatedItem> items = new ArrayList<>();
            if (myGotoRelatedItemProvider != null) {
                myTargets.forEach(target -> items.addAll(myGotoRelatedItemProvider.fun(target)));
            }
            return items;
        });
        NavigationGutterIconRenderer renderer = createGutterIconRenderer(pointers, this::createCellRenderer,
            myTargets.isEmpty());
        String tooltip = myTooltipText;
        return new RelatedItemLineMarkerInfo<>(element, psi -> tooltip, renderer, relatedItems);
    }

    /** The renderer whose click navigates to the targets; empty tells that there are none. */
    protected NavigationGutterIconRenderer createGutterIconRenderer(
        NotNullLazyValue<List<SmartPsiElementPointer<?>>> pointers, Computable<PsiElementListCellRenderer<?>> renderer,
        boolean empty) {
        return new NavigationGutterIconRenderer(myPopupTitle, myEmptyText, renderer, pointers) {
            @Override
            public Icon getIcon() {
                return myIcon;
            }

            @Override
            public GutterIconRenderer.Alignment getAlignment() {
                return myAlignment;
            }
        };
    }

    private PsiElementListCellRenderer<?> createCellRenderer() {
        return new PsiElementListCellRenderer<>() {
            @Override
            public String getElementText(PsiElement element) {
                String text = element instanceof PsiFile ? ((PsiFile) element).getName() : element.getText();
                return text == null ? String.valueOf(element) : text.split("\n", 2)[0].trim();
            }

            @Override
            protected String getContainerText(PsiElement element, String name) {
                PsiFile file = element.getContainingFile();
                return file == null || file == element ? null : file.getName();
            }
        };
    }
}

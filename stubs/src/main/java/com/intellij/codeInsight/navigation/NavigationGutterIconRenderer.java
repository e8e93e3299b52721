// Stand-in for the IntelliJ Platform's NavigationGutterIconRenderer: a gutter icon whose click goes to its targets (one opened directly, several listed and the first opened).
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.ide.util.EditorHelper;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class NavigationGutterIconRenderer extends GutterIconRenderer
    implements GutterIconNavigationHandler<PsiElement> {
    protected final String myPopupTitle;

    protected final String myEmptyText;

    protected final Computable<PsiElementListCellRenderer<?>> myCellRenderer;

    private final NotNullLazyValue<List<SmartPsiElementPointer<?>>> myPointers;

    protected NavigationGutterIconRenderer(String popupTitle, String emptyText,
        Computable<PsiElementListCellRenderer<?>> cellRenderer,
        NotNullLazyValue<List<SmartPsiElementPointer<?>>> pointers) {
        myPopupTitle = popupTitle;
        myEmptyText = emptyText;
        myCellRenderer = cellRenderer;
        myPointers = pointers;
    }

    public List<PsiElement> getTargetElements() {
        return myPointers.getValue().stream().map(SmartPsiElementPointer::getElement).filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    @Override
    public boolean isNavigateAction() {
        return !myPointers.getValue().isEmpty();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void navigate(MouseEvent event, PsiElement elt) {
        List<PsiElement> targets = getTargetElements();
        // With no targets, this stub prints the empty text to standard output; the platform shows
        // that text as a hint in the editor.
        if (targets.isEmpty()) {
            if (myEmptyText != null) {
                System.out.println("[hint] " + myEmptyText);
            }
            return;
        }
        // With several targets, this stub prints them all and then opens the first; the platform
        // shows a popup and opens the one the user picks.
        if (targets.size() > 1) {
            PsiElementListCellRenderer renderer = myCellRenderer.compute();
            for (PsiElement target : targets) {
                System.out.println("[popup] " + myPopupTitle + ": " + renderer.getFullText(target));
            }
        }
        EditorHelper.openInEditor(targets.get(0));
    }
}

/*
 * Draws the gutter icon for a function that has no tests and turns a click on it into a
 * test-generation request. The icon, tooltip and alignment come straight from the constructor, and
 * the isEmpty flag is fixed to false, so the icon always reports a navigate action. When clicked,
 * navigate walks from the marked element to its enclosing PyFunction and takes the containing
 * Python file. It looks up any existing test file for that source and builds a PythonTestModel for
 * the source. It then narrows the model's selected functions to that one function and passes the
 * model to CreateTestDialog as a left-click action.
 */
package com.huawei.utcore.python.plugin.extention;

import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.plugin.ui.CreateTestDialog;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.codeInsight.navigation.NavigationGutterIconRenderer;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyNavigationGutterIconRendererExt extends NavigationGutterIconRenderer {

    private final GutterIconRenderer.Alignment myAlignment;
    private final Icon myIcon;
    private final String myTooltipText;
    private final boolean isEmpty;

    public PyNavigationGutterIconRendererExt(@NotNull final NavigationGutterIconBuilder<?> builder,
                                             @NotNull final GutterIconRenderer.Alignment alignment,
                                             final Icon icon, @Nullable final String tooltipText,
                                             @NotNull final NotNullLazyValue<List<SmartPsiElementPointer<?>>> pointers,
                                             @NotNull final Computable<PsiElementListCellRenderer<?>> cellRenderer,
                                             final String popupTitle, final String emptyText) {
        // The base class keeps the popup title, empty text, cell renderer and lazy target pointers
        // for its own use. This class stores only alignment, icon and tooltip itself.
        super(popupTitle, emptyText, cellRenderer, pointers);
        myAlignment = alignment;
        myIcon = icon;
        myTooltipText = tooltipText;
        // Because this is fixed to false, isNavigateAction returns true for every instance, even
        // though the marker built for functions without tests has an empty target list.
        isEmpty = false;
    }

    public Icon getIcon() {
        return myIcon;
    }

    @Nullable
    public String getTooltipText() {
        return myTooltipText;
    }

    @NotNull
    public GutterIconRenderer.Alignment getAlignment() {
        return myAlignment;
    }

    public boolean isNavigateAction() {
        return !isEmpty;
    }

    public void navigate(@Nullable final MouseEvent event, @Nullable final PsiElement elt) {
        // The marker is anchored on a function's identifying element, so the nearest PyFunction
        // ancestor is the marked function itself. A null elt also yields null here, which is why
        // elt can be dereferenced after this check.
        PyFunction pyFunction = PsiTreeUtil.getParentOfType(elt, PyFunction.class);
        if(pyFunction == null) {
            return;
        }
        PsiFile psiFile = elt.getContainingFile();
        if(psiFile instanceof PyFile) {
            PyFile sourcePyFile = (PyFile) psiFile;
            Optional<PyFile> pyFileOptional = PythonUtils.getTestPyFile(sourcePyFile);
            // The second argument tells the model whether a test file for this source already
            // exists.
            Optional<PythonTestModel> model = PythonTestModel.createByPyFile(sourcePyFile, pyFileOptional.isPresent());
            if(model.isPresent()) {
                PythonTestModel myModel = model.get();
                List<PyFunction> functions = myModel.getSelectedPyFunctions();
                // The selection list is reduced to the single clicked function before the model
                // reaches the dialog, so the request covers only that function.
                functions.clear();
                functions.add(pyFunction);
                CreateTestDialog.userAcceptsTestCreation(myModel, UserActionType.LEFT_CLICK);
            }
        }
    }
}

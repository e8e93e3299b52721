/*
 * A quick fix that opens the test-creation dialog for the flagged function. It takes the element
 * the problem was registered on and uses that element's parent as the function. It builds a
 * PythonTestModel for the containing Python file, noting whether a test file already exists. It
 * narrows the model's selected functions to this one function and hands the model to
 * CreateTestDialog as a left-click action. These steps mirror navigate in
 * PyNavigationGutterIconRendererExt.
 */
package com.huawei.utcore.python.plugin.inspection;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.plugin.ui.CreateTestDialog;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 无关联用例警告修复类
 *
 */
public class PyMissingTestcaseFix implements LocalQuickFix {

    @NotNull
    @Override
    @IntentionFamilyName
    public String getFamilyName() {
        // The fix name uses the same message key as the tooltip on the generate icon in the
        // line-marker provider.
        return I18nBundle.message("ut.generate.unit.test");
    }
    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        PsiElement identifier = descriptor.getPsiElement();

        // PyMissTestCaseInspection registers the problem on the function's name identifier, whose
        // parent is the function. Any other anchor fails this check, and the fix does nothing.
        PsiElement element = identifier.getParent();
        if (!(element instanceof PyFunction)) {
            return;
        }
        PsiFile psiFile = identifier.getContainingFile();
        if (psiFile instanceof PyFile) {
            PyFile sourcePyFile = (PyFile) psiFile;
            Optional<PyFile> pyFileOptional = PythonUtils.getTestPyFile(sourcePyFile);
            // The second argument tells the model whether a test file for this source already
            // exists.
            Optional<PythonTestModel> model = PythonTestModel.createByPyFile(sourcePyFile, pyFileOptional.isPresent());
            if(model.isPresent()) {
                PythonTestModel myModel = model.get();
                List<PyFunction> functions = myModel.getSelectedPyFunctions();
                // The selection list is reduced to the flagged function before the model reaches
                // the dialog.
                functions.clear();
                functions.add((PyFunction) element);
                CreateTestDialog.userAcceptsTestCreation(myModel, UserActionType.LEFT_CLICK);
            }
        }
    }

    @Override
    public boolean startInWriteAction() {
        // Returns false because the fix opens a modal dialog, which the platform does not allow
        // inside a write action.
        return false;
    }
}

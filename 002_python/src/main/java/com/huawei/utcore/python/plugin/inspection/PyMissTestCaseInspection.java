/*
 * Reports every eligible Python function that has no associated tests, attaching a quick fix that
 * generates one. Outside PyCharm the visitor is a plain PyElementVisitor that reports nothing.
 * Inside PyCharm, each visited function first checks the inspection setting. It is then passed
 * through the same exclusion rules that the line-marker provider applies. The problem is
 * registered on the function's name identifier, because PyMissingTestcaseFix recovers the function
 * as that element's parent.
 */
package com.huawei.utcore.python.plugin.inspection;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.python.utils.PyConstant;
import com.huawei.utcore.python.utils.PythonUtils;
import com.huawei.utcore.python.utils.UTBotPycharmSettingStage;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testIntegration.TestFinderHelper;
import com.jetbrains.python.inspections.PyInspectionVisitor;
import com.jetbrains.python.psi.PyElementVisitor;
import com.jetbrains.python.psi.PyFunction;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 没有生成关联单元测试用例警告
 *
 */
public class PyMissTestCaseInspection extends LocalInspectionTool {

    /**
     * A single fix instance is shared by all problems this inspection registers. The fix keeps no
     * state and reads everything from the descriptor it is given.
     */
    private LocalQuickFix quickFix = new PyMissingTestcaseFix();

    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly,
                                          @NotNull final LocalInspectionToolSession session) {
        if (!CommonUtil.isInPyCharm()) {
            // An empty PyElementVisitor has no overrides, so no problems are reported outside
            // PyCharm.
            return new PyElementVisitor();
        }
        return new PyInspectionVisitor(holder, PyInspectionVisitor.getContext(session)) {
            @Override
            public void visitPyFunction(PyFunction function) {
                // The setting is read per visited function, so disabling it takes effect on the
                // next inspection pass without rebuilding the visitor.
                String enInspection = UTBotPycharmSettingStage.getInstance().getEnInspection();
                if(PyConstant.DISABLED.equals(enInspection)) {
                    return;
                }

                // The non-short-circuit |= operator evaluates every condition, even after an
                // earlier one has already set isSkip. The conditions match isValidFunction in the
                // line-marker provider, so the warning and the generate icon apply to the same
                // functions.
                boolean isSkip = TestFinderHelper.isTest(function);
                // The search starts at the function's parent, so only nested functions are
                // excluded. Methods in a class remain eligible.
                PyFunction parentFunc = PsiTreeUtil.getParentOfType(function, PyFunction.class);
                isSkip |= parentFunc != null;
                PsiFile containingFile = function.getContainingFile();
                isSkip |= !PythonUtils.isProjectFileExcludeLib(containingFile);
                isSkip |= TestFinderHelper.isTest(containingFile);
                isSkip |= PythonUtils.isSkipCheckedFunction(function);
                isSkip |= PythonUtils.getDecorator(function, "fixture").isPresent();
                if(isSkip) {
                    return;
                }
                Collection<PsiElement> testFunctions = PythonUtils.findTestsForFunction(function);
                // CollectionUtils.isEmpty treats both null and an empty collection as no tests.
                if (CollectionUtils.isEmpty(testFunctions)) {
                    String msg = I18nBundle.message("ut.unit.test.not.found") + ": " + function.getName();
                    // The name identifier is the anchor the quick fix expects. Its parent must be
                    // the function, or applyFix returns without acting.
                    PsiElement identifier = function.getNameIdentifier();
                    registerProblem(identifier, msg, quickFix);
                }
            }
        };
    }
}

/*
 * Adds a gutter marker to eligible Python functions in PyCharm, unless the test-function-mark
 * setting is disabled. A function is eligible when it is not a test, is not nested inside another
 * function, sits in a non-test project file outside libraries, is not marked to skip, and has no
 * fixture decorator. For an eligible function, the existing tests are searched. If any are found,
 * the plain platform builder creates an icon that navigates to them. If none are found,
 * PyNavigationGutterIconBuilderExt creates an icon with no targets, whose renderer opens the
 * test-creation dialog instead. In both cases the marker is anchored on the function's identifying
 * element.
 */
package com.huawei.utcore.python.plugin.extention;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.python.utils.PyConstant;
import com.huawei.utcore.python.utils.PythonUtils;
import com.huawei.utcore.python.utils.UTBotPycharmSettingStage;
import com.huawei.utcore.python.utils.UiUtil;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testIntegration.TestFinderHelper;
import com.jetbrains.python.psi.PyFunction;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class PyTestCaseLineMarkerProvider extends RelatedItemLineMarkerProvider {


    @Override
    protected void collectNavigationMarkers(@NotNull PsiElement element,
                                            @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result) {
        if (!CommonUtil.isInPyCharm()) {
            return;
        }
        // The setting is read on every call, so a change applies the next time markers are
        // collected.
        String enTestMark = UTBotPycharmSettingStage.getInstance().getEnTestFunctionMark();
        if(PyConstant.DISABLED.equals(enTestMark)) {
            return;
        }

        // Only PyFunction elements get markers, so other elements passed in leave the result
        // unchanged.
        if (element instanceof PyFunction) {
            PyFunction pyFunction = (PyFunction) element;
            if(!isValidFunction(pyFunction)) {
                return;
            }
            Collection<PsiElement> testFunctions = PythonUtils.findTestsForFunction(pyFunction);
            // The marker needs an anchor element, so a function without one gets no marker, even
            // though its tests have already been searched.
            if (pyFunction.getIdentifyingElement() == null) {
                return;
            }
            NavigationGutterIconBuilder<PsiElement> builder;
            if(testFunctions.size() > 0) {
                 // If tests exist, the marker's targets are the found tests, and clicking it
                 // navigates among them.
                 builder = NavigationGutterIconBuilder.create(UiUtil.UTBOT_TEST_ICON.getValue())
                         .setTargets(testFunctions)
                         .setTooltipText(I18nBundle.message("ut.open.test.file"));
            }
            else {
                // An empty target list goes to the custom builder, whose renderer ignores targets
                // and opens the test-creation dialog for the function on click.
                builder = PyNavigationGutterIconBuilderExt.create(IconLoader.getIcon("/icons/pluginIcon.svg", getClass()))
                        .setTargets(new ArrayList<>())
                        .setTooltipText(I18nBundle.message("ut.generate.unit.test"));
            }
            // The identifying element becomes the element handed to the renderer's navigate, which
            // climbs from it back to this function.
            RelatedItemLineMarkerInfo<PsiElement> lineMarkerInfo = builder.createLineMarkerInfo(pyFunction.getIdentifyingElement());
            result.add(lineMarkerInfo);
        }
    }

    /**
     * Returns false at the first rule that fails; a function must pass all six checks to be valid.
     */
    private boolean isValidFunction(PyFunction pyFunction) {
        if(TestFinderHelper.isTest(pyFunction)) {
            return false;
        }

        // The search starts at the function's parent, so a nested def is rejected. A method
        // directly inside a class has no enclosing function and still passes.
        PyFunction parentFunc = PsiTreeUtil.getParentOfType(pyFunction, PyFunction.class);
        if(parentFunc != null) {
            return false;
        }

        PsiFile containingFile = pyFunction.getContainingFile();
        // This rejects files that PythonUtils does not treat as project files outside libraries.
        if(!PythonUtils.isProjectFileExcludeLib(containingFile)) {
            return false;
        }

        if(TestFinderHelper.isTest(containingFile)) {
            return false;
        }

        if(PythonUtils.isSkipCheckedFunction(pyFunction)) {
            return false;
        }

        // A function with a decorator found under the name fixture is treated as test setup rather
        // than code under test.
        if(PythonUtils.getDecorator(pyFunction, "fixture").isPresent()) {
            return false;
        }

        return true;
    }

}

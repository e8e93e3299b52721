/*
 * Generates Python unit tests from the project view or the editor. On a directory, it collects the
 * Python files below it, drops test files and files where any function or class already has a
 * test, and hands the rest to DirectorPyCodeGenerate.generateTests in one call. On a single file,
 * it builds a PythonTestModel and opens the test creation dialog. The update method hides the
 * action outside the Python IDE, and disables it where there is nothing to generate.
 */
package com.huawei.utcore.python.plugin.action;

import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.python.codegen.DirectorPyCodeGenerate;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.plugin.ui.CreateTestDialog;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testIntegration.TestFinderHelper;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Action for generating tests
 */
public class GeneratePyTestAction extends AnAction {
    /**
     * The branch follows the selected virtual file: a directory goes to batch generation with no
     * dialog, and anything else must be a PyFile.
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent actionEvent) {
        Project project = actionEvent.getProject();
        if (project == null) {
            return;
        }
        VirtualFile virtualFile = actionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        if (virtualFile == null) {
            return;
        }
        if (virtualFile.isDirectory()) {
            // The cast relies on the selected PSI element being the directory whenever the
            // selected virtual file is a directory.
            PsiDirectory srcDir = (PsiDirectory) actionEvent.getData(CommonDataKeys.PSI_ELEMENT);
            // 获取该目录下的所有没有测试用例的单元文件
            List<PyFile> pyFiles = PythonUtils.getAllPyFiles(srcDir);
            List<PyFile> targetSrc = filterNoTestCase(pyFiles);
            // The filtered list may be empty when every file is a test or already has tests; it is
            // passed on unchanged.
            DirectorPyCodeGenerate.generateTests(targetSrc);
        } else {
            PsiFile psiFile = actionEvent.getData(CommonDataKeys.PSI_FILE);
            if (!(psiFile instanceof PyFile)) {
                return;
            }
            PyFile curPyFile = (PyFile) psiFile;
            // Incremental mode is chosen when a test file for this source already exists, so
            // generation can add to it instead of starting a new one.
            boolean isIncr = PythonUtils.getTestPyFile(curPyFile).isPresent();
            // The dialog opens only if a model could be built; when createByPyFile returns an
            // empty Optional, the click does nothing.
            PythonTestModel.createByPyFile(curPyFile, isIncr).ifPresent(
                pythonTestModel -> CreateTestDialog.userAcceptsTestCreation(
                    pythonTestModel, UserActionType.RIGHT_CLICK));
        }
    }

    /**
     * Only visibility outside the Python IDE and enablement are changed here; with no project or
     * no file, the presentation is left as the platform set it.
     */
    @Override
    public void update(@NotNull AnActionEvent actionEvent) {
        if (!CommonUtil.isInPyCharm()) {
            actionEvent.getPresentation().setVisible(false);
            return;
        }
        Project project = actionEvent.getProject();
        if (project == null) {
            return;
        }
        VirtualFile virtualFile = actionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        if (virtualFile == null) {
            return;
        }
        if (virtualFile.isDirectory()) {
            checkPsiDir(actionEvent);
        } else {
            checkPyFile(actionEvent);
        }
    }

    /**
     * 检查传入的PSI文件是否为PyFile的实例
     * 
     * @param actionEvent AnActionEvent对象，用于获取PSI文件
     */
    private void checkPyFile(AnActionEvent actionEvent) {
        PsiFile psiFile = actionEvent.getData(CommonDataKeys.PSI_FILE);
        if (!(psiFile instanceof PyFile)) {
            actionEvent.getPresentation().setEnabled(false);
            return;
        }
        // Test files are excluded so that tests are never generated for tests.
        if (PythonUtils.isTestFile((PyFile) psiFile)) {
            actionEvent.getPresentation().setEnabled(false);
            return;
        }
        Editor editor = actionEvent.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }
        // Looks up the element just before the caret, and disables the action when there is none
        // or when it has no parent.
        PsiElement psiElement = psiFile.findElementAt(editor.getCaretModel().getOffset() - 1);
        if (psiElement == null || psiElement.getParent() == null) {
            actionEvent.getPresentation().setEnabled(false);
        }
    }

    /**
     * Disables the action for a directory that holds no Python files, using the same
     * PythonUtils.getAllPyFiles lookup as the batch run.
     */
    private void checkPsiDir(AnActionEvent actionEvent) {
        PsiDirectory srcDir = (PsiDirectory) actionEvent.getData(CommonDataKeys.PSI_ELEMENT);
        List<PyFile> pyFiles = PythonUtils.getAllPyFiles(srcDir);
        if (pyFiles.size() == 0) {
            actionEvent.getPresentation().setEnabled(false);
        }
    }

    /**
     * Keeps a file only when no function and no class in it has a test. For example, a file with
     * two functions where one already has a test is skipped, while a file with no functions or
     * classes at all is kept.
     */
    private List<PyFile> filterNoTestCase(List<PyFile> pyFiles) {
        List<PyFile> noTestCaseSrc = new ArrayList<>();
        for (PyFile pyFile : pyFiles) {
            if (PythonUtils.isTestFile(pyFile)) {

                continue;
            }
            // findChildrenOfAnyType searches the whole tree, so methods nested in classes are
            // checked as well as top-level functions.
            List<PyFunction> pyFunctions = new ArrayList<>(
                PsiTreeUtil.findChildrenOfAnyType(pyFile, PyFunction.class));
            ArrayList<PyClass> pyClasses = new ArrayList<>(
                PsiTreeUtil.findChildrenOfAnyType(pyFile, PyClass.class));

            // 遍历所有函数
            if (pyFunctions.stream().anyMatch(
                fun -> TestFinderHelper.findTestsForClass(fun).size() > 0)) {
                continue;
            }

            if (pyClasses.stream().anyMatch(
                clazz -> TestFinderHelper.findTestsForClass(clazz).size() > 0)) {
                continue;
            }
            noTestCaseSrc.add(pyFile);
        }
        return noTestCaseSrc;
    }
}

/*
 * Opens, in the editor, the test file that belongs to a PythonTestModel set on the action through
 * setModel. The update method disables the action when no model is set or the test file does not
 * exist. The click path turns the model into a File, then a VirtualFile, then a PsiFile, and
 * quietly stops at the first step that fails.
 */
package com.huawei.utcore.python.plugin.action;

import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.ide.util.EditorHelper;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.File;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The action for going to python test file
 */
public class GotoPyTestFileAction extends AnAction {
    /**
     * This is null until setModel is called; update treats null as disabled.
     */
    private PythonTestModel model;

    public GotoPyTestFileAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent actionEvent) {
        Project project = actionEvent.getProject();
        if (project == null) {
            return;
        }
        // Existence is checked again because the file can be removed between the last update and
        // the click.
        File testPyFile = PythonUtils.getTestFile(model);
        if (!testPyFile.exists()) {
            return;
        }
        // The true flag is passed to FileUtils.getVirtualFile together with the file path; the
        // result is null-checked before use.
        VirtualFile virtualFile = FileUtils.getVirtualFile(testPyFile, true);
        if (virtualFile == null) {
            return;
        }
        PsiFile psiFile = FileUtils.getPsiFile(virtualFile, project);
        if (psiFile == null) {
            return;
        }
        EditorHelper.openInEditor(psiFile);
    }

    @Override
    public void update(@NotNull AnActionEvent actionEvent) {
        if (model == null) {
            actionEvent.getPresentation().setEnabled(false);
            return;
        }
        File testFile = PythonUtils.getTestFile(model);
        if (!testFile.exists()) {
            actionEvent.getPresentation().setEnabled(false);
        }
    }

    /**
     * Set model
     * 
     * @param model test model
     */
    public void setModel(PythonTestModel model) {
        this.model = model;
    }
}

/*
 * Writes per-function context records from Python sources as JSON lines, after the user confirms a
 * dialog that chooses the test framework. For a directory, every Python file below it goes into
 * one ut_context_dir.jsonl in that directory; for a single file, the output is a .jsonl named
 * after the file, beside it. Both paths run as background tasks, with PSI reads wrapped in
 * ReadAction. When writing ends, the new file is refreshed in the virtual file system so the IDE
 * sees it.
 */
package com.huawei.utcore.python.plugin.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.ui.LLMBasedUTGenerationDialog;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.huawei.utcore.python.plugin.ui.PythonLLMBasedUTGenerationDialog;
import com.huawei.utcore.python.utils.PythonPreProcessUtil;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.SlowOperations;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Start file and folder resolution
 *
 */
public class PyPreProcessAction extends AnAction {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public PyPreProcessAction() {
        super(I18nBundle.message("ut.pre.process"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        VirtualFile virtualFile = event.getData(CommonDataKeys.VIRTUAL_FILE);
        if (virtualFile == null) {
            return;
        }
        PsiElement psiElement = event.getData(CommonDataKeys.PSI_ELEMENT);
        if (psiElement == null) {
            return;
        }
        // The dialog supplies the test framework read later in extractContext; cancelling it ends
        // the action before any file is written.
        LLMBasedUTGenerationDialog dialog = new PythonLLMBasedUTGenerationDialog(psiElement);
        dialog.setTitle(I18nBundle.message("ut.pre.process"));
        if (!dialog.showAndGet()) {
            return;
        }
        if (virtualFile.isDirectory() && psiElement instanceof PsiDirectory) {
            PsiDirectory directory = (PsiDirectory) psiElement;
            parseDirectory(directory, dialog);
        } else {
            // Any selection that is not a directory goes here; parseSourceFile returns when the
            // PSI file is null.
            PsiFile psiFile = event.getData(CommonDataKeys.PSI_FILE);
            parseSourceFile(psiFile, dialog);
        }
    }

    private void parseDirectory(PsiDirectory directory, LLMBasedUTGenerationDialog dialog) {
        if (directory == null) {
            return;
        }
        Task.Backgroundable backgroundable = new Task.Backgroundable(
            directory.getProject(), I18nBundle.message("ut.pre.process")) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                VirtualFile virtualFile = directory.getVirtualFile();
                String path = virtualFile.getPath();
                // For example, a directory at /proj/src gives /proj/src/ut_context_dir.jsonl.
                // FileWriter is opened without append, so each run overwrites the previous output.
                String filePath = path + File.separator + "ut_context_dir.jsonl";
                try (FileWriter fileWriter = new FileWriter(filePath, StandardCharsets.UTF_8);
                     BufferedWriter writer = new BufferedWriter(fileWriter)) {
                    // A read action is needed because this runs on a background thread.
                    List<PyFile> allPsiFiles = ReadAction.compute(
                        () -> PythonUtils.getAllPyFiles(directory));
                    extractAndWrite(allPsiFiles, writer, directory.getProject(), dialog);
                } catch (IOException e) {
                    LogUtil.error("try with resource error: " + filePath, e);
                }
                // The refresh runs after the try block has closed the writer, so the file content
                // is complete when the IDE picks it up.
                VirtualFile contextJsonl = FileUtils.getVirtualFile(new File(filePath), true);
                FileUtils.forceSyncRefresh(contextJsonl);
            }
        };
        backgroundable.queue();
    }

    /**
     * Shows a notification for each file and appends that file's records to the shared writer. An
     * IndexNotReadyException ends the whole loop: the remaining files are not processed, but lines
     * already written stay in the output.
     */
    private void extractAndWrite(List<PyFile> allPsiFiles, BufferedWriter writer,
                                 Project project, LLMBasedUTGenerationDialog dialog) {
        for (PsiFile psiFile : allPsiFiles) {
            String msg = String.format("extract begin: %s", psiFile.getName());
            CommonUtil.notificationInfo(msg, project);
            List<String> contexts;
            try {
                contexts = extractContext(psiFile, dialog);
            } catch (IndexNotReadyException e) {
                String warn = "IndexNotReadyException: " + psiFile.getName();
                CommonUtil.notificationWarning(warn, project);
                return;
            }
            writeContext(writer, contexts);
        }
    }

    /**
     * Writes one JSON record per line. An IOException is logged for that record only, and the loop
     * moves on to the next one.
     */
    private static void writeContext(BufferedWriter writer, List<String> contexts) {
        contexts.forEach(context -> {
            try {
                writer.write(context);
                writer.newLine();
            } catch (IOException e) {
                LogUtil.error("write json lines error", e);
            }
        });
    }

    @NotNull
    private static List<String> extractContext(PsiFile sourceFile, LLMBasedUTGenerationDialog dialog) {
        VirtualFile virtualFile = sourceFile.getVirtualFile();
        List<PyFunction> allMethods = ReadAction.compute(
            () -> PythonUtils.getAllTestMethod(virtualFile, sourceFile.getProject()));
        return allMethods.stream().map(psiMethod -> {
            PythonContextInfo context = SlowOperations.allowSlowOperations(
                () -> ReadAction.compute(() -> PythonPreProcessUtil.parseContext(psiMethod,
                    TestFrameworkEnum.getInstanceByValue(dialog.getTestFramework()))));
            return GSON.toJson(context);
        }).collect(Collectors.toList());
    }

    private void parseSourceFile(PsiFile file, LLMBasedUTGenerationDialog dialog) {
        if (file == null) {
            return;
        }
        Project project = file.getProject();
        Task.Backgroundable backgroundable = new Task.Backgroundable(
            project, I18nBundle.message("ut.pre.process")) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                // Extraction, writing and the refresh all run inside one write command action
                // started from the background task.
                WriteCommandAction.runWriteCommandAction(project, () -> {
                    PsiDirectory containingDirectory = file.getContainingDirectory();
                    VirtualFile virtualFile = containingDirectory.getVirtualFile();
                    String path = virtualFile.getPath();
                    // For example, /proj/src/calc.py gives /proj/src/calc.py.jsonl, in the same
                    // directory as the source.
                    String filePath = path + File.separator + file.getName() + ".jsonl";
                    try (FileWriter fileWriter = new FileWriter(filePath, StandardCharsets.UTF_8);
                         BufferedWriter writer = new BufferedWriter(fileWriter)) {
                        List<String> contexts = extractContext(file, dialog);
                        writeContext(writer, contexts);
                    } catch (IOException e) {
                        LogUtil.error("try with resource error: " + filePath, e);
                    }
                    VirtualFile fileJsonl = FileUtils.getVirtualFile(new File(filePath), true);
                    FileUtils.forceSyncRefresh(fileJsonl);
                });
            }
        };
        backgroundable.queue();
    }

    /**
     * Hides the action when there is no selected file or no project; it is never disabled on other
     * grounds.
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        VirtualFile virtualFile = event.getData(CommonDataKeys.VIRTUAL_FILE);
        if (virtualFile == null || event.getProject() == null) {
            event.getPresentation().setVisible(false);
        }
    }
}

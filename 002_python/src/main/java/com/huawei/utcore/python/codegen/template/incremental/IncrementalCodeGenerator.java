/*
 * Merges freshly generated test code into an existing Python test file instead of writing a new
 * one. The constructor finds the test file's PSI once. generateCode asks the factory for a
 * non-incremental generator and parses its output into a scratch PyFile. Inside one write command
 * it then adds from-imports the test file lacks and appends every top-level function. openFile
 * later highlights the appended functions, and generateAndWrite only times the work and reports
 * failure, since the merge already edited the file in place.
 */
package com.huawei.utcore.python.codegen.template.incremental;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.log.GenerationResult;
import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.common.utils.ApplicationUtil;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.python.codegen.CodeGenerator;
import com.huawei.utcore.python.codegen.CodeGeneratorFactory;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.utils.PythonUtils;
import com.huawei.utcore.python.utils.UiUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.PythonLanguage;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Generates unit test code incrementally into an existing test file.
 *
 */
public class IncrementalCodeGenerator extends CodeGenerator {
    /**
     * Stays null when the test file is missing, has no virtual file or does not parse as Python;
     * generateCode then returns empty text and openFile does nothing.
     */
    private PyFile testFile;
    /**
     * Scratch PSI parsed from the generated text, used only as the source of imports and functions
     * to copy into testFile.
     */
    private PyFile incrFile;
    /**
     * Holds the copies as they sit in testFile, not the scratch originals, so highlighting points
     * at the merged code.
     */
    private List<PyFunction> incrFunctions = new ArrayList<>();

    /**
     * Default construction method.
     */
    public IncrementalCodeGenerator() {
    }

    /**
     * Each early return leaves testFile null instead of failing, so construction succeeds even
     * when no test file exists yet.
     */
    public IncrementalCodeGenerator(PyFile pyFile, PythonTestModel model) {
        super(pyFile, model);
        File testFile = PythonUtils.getTestFile(model);
        if (!testFile.exists()) {
            return;
        }
        VirtualFile testFileVirtualFile = FileUtils.getVirtualFile(testFile, false);
        if (testFileVirtualFile == null) {
            return;
        }
        PsiFile psiFile = FileUtils.getPsiFile(testFileVirtualFile, project);
        if (psiFile instanceof PyFile) {
            this.testFile = (PyFile) psiFile;
        }
    }

    @Override
    public boolean accept(PythonTestModel model, boolean isIncremental) {
        // Chosen only when both the model and the caller ask for incremental mode.
        return model.getIncremental() && isIncremental;
    }

    @Override
    public void generateAndWrite(UserActionType actionType) throws Throwable {
        long start = System.currentTimeMillis();
        // The timing covers generation and merge together, because generateCode edits testFile
        // directly; empty text is the only failure signal.
        String content = generateCode();
        if (content.isEmpty()) {
            long end = System.currentTimeMillis();
            LogUtil.buildLog(this.getGenerationResult(), (end - start), "", GenerationResult.Result.FAILURE);
            String errMsg = I18nBundle.message("ut.generate.unit.test.failed");
            CommonUtil.notificationError(errMsg + ": " + pyFile.getName(), project);
            return;
        }
        long end = System.currentTimeMillis();
        LogUtil.buildLog(this.getGenerationResult(), (end - start), content, GenerationResult.Result.SUCCESS);
    }

    @Override
    public String generateCode() {
        // Generation reads PSI, so it runs in a read action; passing false means this class's
        // accept, which needs true, cannot match.
        String content = ReadAction.compute(() -> {
            CodeGenerator codeGenerator = CodeGeneratorFactory.getCodeGenerator(pyFile, model, false);
            return codeGenerator.generateCode().replace("\r\n", "\n");
        });
        if (StringUtils.isNotBlank(content) && testFile != null) {
            // Parsed in memory with an empty name, never saved, only so its elements can be
            // copied.
            incrFile = (PyFile) FileUtils.createPsiFile(project, "", PythonLanguage.INSTANCE, content);
            Runnable runnable = () -> {
                this.incrementalImportList();
                this.incrementalMethod();
            };
            // Both steps change testFile's PSI, which the platform allows only inside a write
            // command, and as one command they undo together.
            WriteCommandAction.runWriteCommandAction(project, runnable);
            // Returns the whole merged file, not just the newly generated part.
            return testFile.getText();
        }
        // Blank code is a failed generation, and without an existing Python test file there is
        // nothing to merge into: both give the empty text that generateAndWrite reports as failed.
        return "";
    }

    private void incrementalImportList() {
        List<PyFromImportStatement> incrNewRowImports = incrFile.getFromImports();
        List<PyFromImportStatement> oldRowImports = testFile.getFromImports();
        // Matching is by exact text, so "from a import b" is skipped when already present, while
        // "from a import c" or a spacing variant is added.
        incrNewRowImports = incrNewRowImports.stream()
                .filter(newImport -> oldRowImports.stream().noneMatch(oldImport -> oldImport.getText().equals(newImport.getText())))
                .collect(Collectors.toList());
        // Every new import goes before the same anchor, the first existing from-import (else the
        // first import, else the end of the file), so the new imports keep their order and sit in
        // the import block.
        PsiElement anchor = oldRowImports.isEmpty() ? testFile.getImportBlock().stream().findFirst().orElse(null)
                : oldRowImports.get(0);
        for (PyFromImportStatement pyFromImportStatement : incrNewRowImports) {
            testFile.addBefore(pyFromImportStatement, anchor);
        }
    }

    private void incrementalMethod() {
        List<PyFunction> incrNewRowFunctions = incrFile.getTopLevelFunctions();
        incrNewRowFunctions.forEach(
                function -> {
                    // add returns the inserted copy at the file's end, which is the element
                    // recorded for highlighting; generated order is kept.
                    PsiElement element = testFile.add(function);
                    if (element instanceof PyFunction) {
                        this.incrFunctions.add((PyFunction) element);
                    }
                });
    }

    @Override
    protected void openFile() {
        // Opening and highlighting are UI work, so they are queued to run later; with no test file
        // there is nothing to show.
        ApplicationUtil.invokeLater(() -> {
            if (testFile == null) {
                return;
            }
            UiUtil.openAndHighlight(testFile.getVirtualFile(), project, incrFunctions);
        });
    }
}

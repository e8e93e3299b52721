/*
 * Generates tests for a list of Python files: each file gets a model built from it, marked as
 * batch and non-incremental, and its PyCodeGenerate run is queued inside an IDE undoable command.
 * Files for which no model can be created are skipped.
 */
package com.huawei.utcore.python.codegen;

import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.psi.PsiDocumentManager;
import com.jetbrains.python.psi.PyFile;

import java.util.List;
import java.util.Optional;

/**
 * directorPyCodeGenerate
 **/
public class DirectorPyCodeGenerate {
    /**
     * 批量生成测试代码
     *
     * @param pyFilesUnderTest 待测试的python文件
     */
    public static void generateTests(List<PyFile> pyFilesUnderTest) {
        int count = 0;
        for (PyFile pyFile : pyFilesUnderTest) {
            // The counter advances before the skip check, so it tracks the position in the list
            // rather than the number of files processed.
            count += 1;
            Optional<PythonTestModel> testModelOptional = PythonTestModel.createByPyFile(pyFile, false);
            if (!testModelOptional.isPresent()) {
                continue;
            }
            PythonTestModel testModel = testModelOptional.get();
            testModel.setBatch(true);
            testModel.setIncremental(false);
            int finalCount = count;
            CommandProcessor.getInstance().executeCommand(
                testModel.getProject(),
                () -> {
                    // Only the file at the last list position is opened; with three files, only
                    // the third has finalCount 3 equal to the size, and if that file was skipped,
                    // no file opens.
                    if (finalCount == pyFilesUnderTest.size()) {
                        // 最后一个文件生成后打开
                        new PyCodeGenerate(testModel, UserActionType.RIGHT_CLICK)
                            .generateAndOpenInBackground(testModel.getSourcePyFile());
                    } else {
                        new PyCodeGenerate(testModel, UserActionType.RIGHT_CLICK)
                            .generateInBackground(testModel.getSourcePyFile());
                    }
                    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(testModel.getProject());
                    // Committing all documents keeps the PSI in step with any document text
                    // changed during the command.
                    documentManager.commitAllDocuments();
                },
                CodeInsightBundle.message("intention.create.test"),
                DirectorPyCodeGenerate.class);
        }
    }
}

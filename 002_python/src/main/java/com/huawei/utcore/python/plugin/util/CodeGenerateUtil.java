/*
 * Generates Python unit tests from a right-click action. It builds a test model from the file and
 * shows a dialog, and only if the user confirms does it run generation in a background task. The
 * outcome is passed through CommonUtil.doSuccessOrFailure to the caller's success or failure
 * consumer, with the source Python file attached to the result. Non-Python files, and files for
 * which no model can be built, end the call without calling either handler.
 */
package com.huawei.utcore.python.plugin.util;

import com.huawei.utcore.common.bean.UTFailure;
import com.huawei.utcore.common.bean.UTResult;
import com.huawei.utcore.common.bean.UTSuccess;
import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.python.codegen.CodeGenerator;
import com.huawei.utcore.python.codegen.CodeGeneratorFactory;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.plugin.ui.CreateTestDialog;
import com.huawei.utcore.python.utils.ContentUtil;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyFile;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class CodeGenerateUtil {
    /**
     * 为 Python 文件生成单元测试代码
     * @param psiFile 源文件，非 Python 文件时不处理
     * @param successHandler 成功时处理
     * @param failureHandler 失败时处理
     */
    public static void generateCode(PsiFile psiFile, Consumer<UTSuccess> successHandler, Consumer<UTFailure> failureHandler) {
        // Any PsiFile that is not a PyFile returns here, and neither handler is ever called.
        if (!(psiFile instanceof PyFile)) {
            return;
        }
        PyFile pyFile = (PyFile) psiFile;
        // createByPyFile returns an Optional, so an empty result stops generation silently.
        PythonTestModel.createByPyFile(pyFile, false).ifPresent(model -> doGenerate(model, pyFile, successHandler, failureHandler));
    }

    private static void doGenerate(PythonTestModel model, PyFile pyFile, Consumer<UTSuccess> successHandler, Consumer<UTFailure> failureHandler) {
        CreateTestDialog testDialog = new CreateTestDialog(model, UserActionType.RIGHT_CLICK);
        // A false result from showAndGet ends the call before any background work is queued.
        if (!testDialog.showAndGet()) {
            return;
        }
        // Generation runs inside a backgroundable task titled from the i18n bundle, so the
        // handlers are invoked from that task rather than from generateCode itself.
        new Task.Backgroundable(model.getProject(), I18nBundle.message("ut.generate.unit.test")) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                CodeGenerator codeGenerator = CodeGeneratorFactory.getCodeGenerator(pyFile, model, false);
                // The result is prefilled with the model's source file before doSuccessOrFailure
                // decides which handler receives it.
                UTResult utResult = new UTResult().setPsiFile(model.getSourcePyFile());
                CommonUtil.doSuccessOrFailure(() -> ContentUtil.generateCode(model, codeGenerator, pyFile, UserActionType.RIGHT_CLICK), utResult, successHandler, failureHandler);
            }
        }.queue();
    }
}

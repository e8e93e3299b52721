/*
 * Runs a code generator to produce Python unit test text, collapses its line endings, reformats it
 * through the IDE's layout processors on a temporary PSI file, and records elapsed time and
 * outcome on the generator's GenerationResult. generateCode drives the flow and calls
 * reformatFile, which replaces the text held in a shared AtomicReference. Any Throwable caught
 * during that flow is turned by getFailedInfo into a JSON summary that is stored on the same
 * result.
 */
package com.huawei.utcore.python.utils;

import com.huawei.utcore.common.log.GenerationResult;
import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.common.utils.Constant;
import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.python.codegen.CodeGenerator;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.intellij.codeInsight.actions.AbstractLayoutCodeProcessor;
import com.intellij.codeInsight.actions.OptimizeImportsProcessor;
import com.intellij.codeInsight.actions.RearrangeCodeProcessor;
import com.intellij.codeInsight.actions.ReformatCodeProcessor;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.PythonLanguage;
import com.jetbrains.python.psi.PyFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 测试代码生成工具类
 *
 */
public class ContentUtil {
    /**
     * 获取测试代码
     *
     * @param model        Python测试模型
     * @param codeGenerator 代码生成器
     * @param pyFile       Python文件
     * @param type         用户操作类型
     * @return 测试代码
     */
    public static String generateCode(PythonTestModel model, CodeGenerator codeGenerator, PyFile pyFile,
                                      UserActionType type) {
        // The start time is taken before generation, so the elapsed time logged on the success
        // path covers generation plus reformatting.
        long startTime = System.currentTimeMillis();
        // An AtomicReference lets reformatFile replace the text in place. Its empty initial value
        // is what gets returned if the generator itself throws.
        AtomicReference<String> testCode = new AtomicReference<>("");
        GenerationResult result = codeGenerator.getGenerationResult();
        try {
            // Generate python unit test code, must run ReadAction
            testCode.set(ReadAction.compute(codeGenerator::generateCode));
            // An empty result is logged as a failure with no code, and reformatting is skipped.
            if (testCode.get().isEmpty()) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                LogUtil.buildLog(result, elapsedTime, "", GenerationResult.Result.FAILURE);
                return "";
            }
            // CRLF pairs are collapsed to plain newlines before the text becomes a PSI file, so
            // "a\r\nb" becomes "a\nb".
            testCode.set(testCode.get().replace("\r\n", "\n"));
            // Provide code reformat
            reformatFile(model.getProject(), testCode);
            long elapsedTime = System.currentTimeMillis() - startTime;
            LogUtil.buildLog(result, elapsedTime, testCode.get(), GenerationResult.Result.SUCCESS);
        } catch (Throwable e) {
            LogUtil.error("generateCode error", e);
            result.setFailedInfo(getFailedInfo(e));
            result.setResult(GenerationResult.Result.FAILURE);
        }
        return testCode.get();
    }

    /**
     * 重新格式化文件
     *
     * @param project Python项目
     * @param code       测试代码
     */
    private static void reformatFile(Project project, AtomicReference<String> code) {
        // Creates an in-memory Python PSI file from the text. When creation yields null, the
        // caller's text is left unchanged.
        var testPsiFile = FileUtils.createPsiFile(project, "temp_reformat_file.py", PythonLanguage.getInstance(),
                code.get());
        if (testPsiFile == null) {
            return;
        }
        // The null range and the false flag ask for the whole file rather than only changed text.
        AbstractLayoutCodeProcessor codeProcessor = new ReformatCodeProcessor(project, testPsiFile, null, false);
        // Each new processor wraps the previous one, so reformatting, import optimization and
        // rearrangement run as one chain over the same file.
        codeProcessor = new OptimizeImportsProcessor(codeProcessor);
        codeProcessor = new RearrangeCodeProcessor(codeProcessor);
        // The chain runs synchronously, so the rewritten text can be read right after.
        codeProcessor.runWithoutProgress();
        // The PSI text is read under a read action and written back into the caller's reference.
        ReadAction.run(() -> code.set(testPsiFile.getText()));
    }

    /**
     * 获取失败信息
     *
     * @param throwable 异常
     * @return 失败信息
     */
    public static String getFailedInfo(Throwable throwable) {
        // The resulting JSON holds the exception's toString under "cause". Under "stackTrace" it
        // keeps only frames whose class name starts with the plugin's own package prefix, in their
        // original order. A failure raised entirely inside library code therefore yields an empty
        // list.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("cause", throwable.toString());
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        List<String> traces = new ArrayList<>();
        for (StackTraceElement element : stackTrace) {
            if (element.getClassName().startsWith("com.huawei.utcore")) {
                traces.add(element.toString());
            }
        }
        infoMap.put("stackTrace", traces);
        return Constant.GSON.toJson(infoMap);
    }
}

/*
 * Collects the context a language-model test generator needs for one Python function.
 * parseTaskParameters gets options from a dialog and then calls parseContext. parseContext runs a
 * fixed sequence of preprocessors that all write into one shared PythonContextInfo, then stamps
 * language, framework, IDE, scene and the function's source onto it. The caller receives the
 * result as a generic map.
 */
package com.huawei.utcore.python.utils;

import com.huawei.utcore.common.bean.IdeNameEnum;
import com.huawei.utcore.common.bean.Language;
import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.bean.UTScene;
import com.huawei.utcore.common.preprocess.BasePreProcessor;
import com.huawei.utcore.common.ui.LLMBasedUTGenerationDialog;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.common.utils.Constant;
import com.huawei.utcore.python.bean.PythonContextInfo;
import com.huawei.utcore.python.plugin.ui.PythonLLMBasedUTGenerationDialog;
import com.huawei.utcore.python.preprocess.CalleeProcessor;
import com.huawei.utcore.python.preprocess.ComposingProcessor;
import com.huawei.utcore.python.preprocess.PositionProcessor;
import com.huawei.utcore.python.preprocess.PyPreProcessor;
import com.huawei.utcore.python.preprocess.SourceFileImportsProcessor;
import com.huawei.utcore.python.preprocess.SourceFilePathProcessor;
import com.huawei.utcore.python.preprocess.SourceFileProcessor;
import com.huawei.utcore.python.preprocess.SourceMethodProcessor;
import com.huawei.utcore.python.preprocess.UsedGlobalVariablesProcessor;
import com.jetbrains.python.psi.PyFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Python预处理工具
 *
 */
public class PythonPreProcessUtil {
    /**
     * pre process list
     */
    private static final List<Class<? extends PyPreProcessor>> PRE_PROCESSORS = new ArrayList<>();

    static {
        // Processors run in this list order against the same context object, so the order here is
        // also the order of their writes to it.
        PRE_PROCESSORS.add(SourceMethodProcessor.class);
        PRE_PROCESSORS.add(SourceFileProcessor.class);
        PRE_PROCESSORS.add(ComposingProcessor.class);
        PRE_PROCESSORS.add(PositionProcessor.class);
        PRE_PROCESSORS.add(CalleeProcessor.class);
        PRE_PROCESSORS.add(UsedGlobalVariablesProcessor.class);
        PRE_PROCESSORS.add(SourceFileImportsProcessor.class);
        PRE_PROCESSORS.add(SourceFilePathProcessor.class);
    }

    /**
     * 前处理和参数解析
     *
     * @param pyFunction        python函数（单测目标函数）
     * @return 包含context/参数的map
     */
    public static Map<String, Object> parseTaskParameters(@NotNull PyFunction pyFunction) {
        LLMBasedUTGenerationDialog testGenerationDialog = new PythonLLMBasedUTGenerationDialog(pyFunction);
        // showAndGet returns false when the dialog is cancelled, and then an empty map is
        // returned.
        if (!testGenerationDialog.showAndGet()) {
            return new HashMap<>();
        }
        // The framework enum is looked up from the value the dialog reports.
        TestFrameworkEnum testFrameworkEnum = TestFrameworkEnum.getInstanceByValue(testGenerationDialog.
                getTestFramework());
        PythonContextInfo contextInfo = parseContext(pyFunction, testFrameworkEnum);
        // Serializing to JSON and parsing back as a HashMap turns the context bean into nested
        // maps and lists. With Gson's defaults, numbers come back as Double and null fields are
        // left out.
        String contextInfoJson = Constant.GSON.toJson(contextInfo);
        return Constant.GSON.fromJson(contextInfoJson, HashMap.class);
    }

    /**
     * 参数解析，返回一个PythonContextInfo对象
     *
     * @param pyFunction         python函数
     * @param testFrameworkEnum 单测框架Enum
     * @return 上下文信息
     */
    public static PythonContextInfo parseContext(PyFunction pyFunction, TestFrameworkEnum testFrameworkEnum) {
        // 初始化PythonContextInfo
        PythonContextInfo contextInfo = new PythonContextInfo();
        // Every processor is built with these three arguments in this order, which must match
        // PyPreProcessor.CONSTRUCTOR_CLASSES.
        List<Object> initArgs = List.of(contextInfo, pyFunction, testFrameworkEnum);
        // CommonUtil.getInstance yields one Optional per class. Empty ones are filtered out, so a
        // processor that cannot be built is skipped and the rest still run.
        PRE_PROCESSORS.stream().map(clazz -> CommonUtil.getInstance(clazz, PyPreProcessor.CONSTRUCTOR_CLASSES,
                        initArgs)).filter(Optional::isPresent).map(Optional::get)
                .forEach(BasePreProcessor::readActionParse);
        // These fields are set after all processors have run, so they override anything a
        // processor wrote to them.
        contextInfo.setLanguage(Language.PYTHON.getValue());
        contextInfo.setTestFramework(testFrameworkEnum.getValue());
        contextInfo.setIde(IdeNameEnum.PYCHARM.getName());
        // The scene is derived from Python, the chosen framework and a true flag, with the three
        // other inputs passed as null.
        UTScene utScene = UTScene.getScene(Language.PYTHON, testFrameworkEnum, null, null,
                null, true);
        contextInfo.setUtScene(utScene.name());
        // Stores the full source text of the target function, taken from its PSI element.
        contextInfo.setCode(pyFunction.getText());
        return contextInfo;
    }
}

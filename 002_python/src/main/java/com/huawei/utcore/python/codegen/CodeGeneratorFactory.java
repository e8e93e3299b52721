/*
 * Chooses the CodeGenerator for a model. A prototype of each listed generator class is made once
 * at class load through its no-arg constructor, and getCodeGenerator asks the prototypes in list
 * order whether they accept the model. The first class that accepts is instantiated anew through
 * its (PyFile, PythonTestModel) constructor; if that fails, later classes are still tried. When no
 * class yields an instance, a PytestTemplate is returned, so callers always get a generator.
 */
package com.huawei.utcore.python.codegen;

import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.python.codegen.template.PytestEmptyMethodTemplate;
import com.huawei.utcore.python.codegen.template.PytestTemplate;
import com.huawei.utcore.python.codegen.template.PytestWebRequestsTemplate;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.codegen.template.incremental.IncrementalCodeGenerator;
import com.jetbrains.python.psi.PyFile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CodeGenerator工厂类
 *
 */
public class CodeGeneratorFactory {
    /**
     * CodeGenerator列表
     */
    private static final List<Class<? extends CodeGenerator>> CODE_GENERATOR_CLASSES = Arrays.asList(
        PytestTemplate.class,
        PytestEmptyMethodTemplate.class,
        PytestWebRequestsTemplate.class,
        IncrementalCodeGenerator.class
    );

    /**
     * 初始化CodeGenerator实例
     */
    private static final Map<Class<? extends CodeGenerator>, CodeGenerator> CODE_GENERATORS = new HashMap<>();

    static {
        // A class whose no-arg construction throws is logged and has no entry in CODE_GENERATORS.
        for (Class<? extends CodeGenerator> codeGeneratorClass : CODE_GENERATOR_CLASSES) {
            try {
                CodeGenerator codeGenerator = codeGeneratorClass.newInstance();
                CODE_GENERATORS.put(codeGeneratorClass, codeGenerator);
            } catch (Exception e) {
                LogUtil.error("codeGenerator newInstance error", e);
            }
        }
    }

    /**
     * 获取CodeGenerator实例
     *
     * @param pyFile pyFile
     * @param model  model
     * @param isIncrementalGenerate 是否增量生成
     * @return codeGenerator
     */
    public static CodeGenerator getCodeGenerator(PyFile pyFile, PythonTestModel model,
                                                 boolean isIncrementalGenerate) {
        for (Class<? extends CodeGenerator> codeGeneratorClass : CODE_GENERATOR_CLASSES) {
            CodeGenerator codeGenerator = CODE_GENERATORS.get(codeGeneratorClass);
            if (codeGenerator.accept(model, isIncrementalGenerate)) {
                try {
                    // A fresh instance is built per call because the prototypes have no file,
                    // project or model set.
                    return codeGeneratorClass.getConstructor(PyFile.class, PythonTestModel.class)
                        .newInstance(pyFile, model);
                } catch (Exception e) {
                    LogUtil.error("CodeGenerator newInstance error", e);
                }
            }
        }
        // Fallback when no generator accepted the model or every accepting class failed to
        // instantiate.
        return new PytestTemplate(pyFile, model);
    }
}

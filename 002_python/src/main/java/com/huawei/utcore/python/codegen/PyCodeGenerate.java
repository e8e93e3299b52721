/*
 * Picks a CodeGenerator for a Python file through CodeGeneratorFactory and runs it in the
 * background, using the model and action type fixed at construction. Both calls run inside
 * postponeFormattingInside, so reformatting of PSI changes made during the call is deferred until
 * the block ends.
 */
package com.huawei.utcore.python.codegen;

import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.jetbrains.python.psi.PyFile;

/**
 * Python代码生成
 *
 */
public class PyCodeGenerate {
	private PythonTestModel model;

	private UserActionType actionType;

	public PyCodeGenerate(PythonTestModel model, UserActionType actionType) {
		this.model = model;
		this.actionType = actionType;
	}

	/**
	 * 生成并打开测试用例文件
	 *
	 * @param pyFile 需要生成测试用例的文件
	 */
	public void generateAndOpenInBackground(PyFile pyFile) {
		PostprocessReformattingAspect.getInstance(model.getProject()).postponeFormattingInside(() -> {
			CodeGenerator codeGenerator = CodeGeneratorFactory.getCodeGenerator(pyFile, model, model.getIncremental());
			codeGenerator.generateAndOpenInBackground(actionType);
		});
	}

	/**
	 * 生成测试用例文件
	 *
	 * @param pyFile 需要生成测试用例的文件
	 */
	public void generateInBackground(PyFile pyFile) {
		PostprocessReformattingAspect.getInstance(model.getProject()).postponeFormattingInside(() -> {
			// Unlike the open variant, this always requests a non-incremental generator, whatever
			// the model's incremental flag says.
			CodeGenerator codeGenerator = CodeGeneratorFactory.getCodeGenerator(pyFile, model, false);
			codeGenerator.generateInBackground(actionType);
		});
	}
}

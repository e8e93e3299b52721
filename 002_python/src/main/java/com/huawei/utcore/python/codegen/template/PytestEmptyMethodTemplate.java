/*
 * Emits one pytest function per source function, with an empty parameter list and a body of only
 * "assert True", and no imports, fixtures or data setup. accept claims the model when the strategy
 * is TEMPLATE_EMPTY_METHOD and the framework is PYTEST, in incremental and full mode alike, and
 * otherwise defers to the base check. buildSignature names each test, and
 * buildMethods(StringBuilder) then renders every collected method in order.
 */
package com.huawei.utcore.python.codegen.template;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.codegen.template.model.TestFileMethod;
import com.huawei.utcore.python.model.GenerateStrategy;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;

import java.util.List;

/**
 * pytest单元测试
 *
 */
public class PytestEmptyMethodTemplate extends TemplateGenerator {
	public PytestEmptyMethodTemplate() {
		super();
	}

	public PytestEmptyMethodTemplate(PyFile pyFile, PythonTestModel model) {
		super(pyFile, model);
	}

	@Override
	public boolean accept(PythonTestModel model, boolean isIncremental) {
		// The incremental flag is not checked here, so this template also serves incremental
		// generation.
		if (model.getGenerateStrategy() == GenerateStrategy.TEMPLATE_EMPTY_METHOD
				&& model.getPyTestFramework() == TestFrameworkEnum.PYTEST) {
			return true;
		}
		return super.accept(model, isIncremental);
	}

	@Override
	protected void buildBasicImports() {
	}

	@Override
	protected void constructBeforeAndAfter() {
	}

	@Override
	protected void buildMethods(PyFunction pyFunction) {
		buildMethod(pyFunction);
	}

	@Override
	protected void buildSignature(PyFunction pyFunction, TestFileMethod testFileMethod) {
		testFileMethod.setType("def");
		// A source function foo yields the signature "def test_foo():".
		testFileMethod.setName("test_" + pyFunction.getName());
	}

	@Override
	protected void buildMethods(StringBuilder afterImport) {
		List<TestFileMethod> testFileMethods = testFileModel.getTestFileMethods();
		testFileMethods.forEach(testFileMethod -> {
			methodSignature(afterImport, testFileMethod);
			afterImport.append("    assert True").append(LINEBREAK).append(LINEBREAK);
			// Every method already ends with two line breaks, so the last one ends with four in
			// all.
			if (CommonUtil.isLast(testFileMethod, testFileMethods)) {
				// 最后一个方法后追加2个换行符
				afterImport.append(LINEBREAK).append(LINEBREAK);
			}
		});
	}

	@Override
	protected void methodSignature(StringBuilder afterImport, TestFileMethod testFileMethod) {
		afterImport.append(testFileMethod.getType()).append(" ").append(testFileMethod.getName()).append("(");
		afterImport.append("):");
		// method换行
		afterImport.append(LINEBREAK);
	}

	@Override
	protected void buildDataInitiations(StringBuilder afterImport, TestFileMethod testFileMethod) {
	}

}

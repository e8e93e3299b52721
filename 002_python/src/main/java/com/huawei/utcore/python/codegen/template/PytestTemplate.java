/*
 * Renders full pytest tests for the selected Python functions: for each collected method a
 * signature, an optional parametrize decorator, setup lines from its data initiations, a call, and
 * assertions derived from the function's inferred return type. accept takes only non-incremental
 * generation with the TEMPLATE_BASIC strategy and the PYTEST framework. buildSignature runs before
 * buildMethods and adds the expect parameter, its value and the decorator that methodSignature
 * later prints. While rendering, imports are registered through addImport for the function under
 * test, for pytest's mark and for monkeypatch targets.
 */
package com.huawei.utcore.python.codegen.template;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.codegen.template.initiation.data.ConstructorInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.ContainerInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.DataInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.MockInitiation;
import com.huawei.utcore.python.codegen.template.model.TestFileMethod;
import com.huawei.utcore.python.codegen.template.model.TestFileVariable;
import com.huawei.utcore.python.model.GenerateStrategy;
import com.huawei.utcore.python.utils.ConvertUtil;
import com.huawei.utcore.python.utils.PyConstant;
import com.huawei.utcore.python.utils.PythonUtils;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyUnionType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PytestTemplate extends TemplateGenerator {
	public PytestTemplate() {
		super();
	}

	public PytestTemplate(PyFile pyFile, PythonTestModel model) {
		super(pyFile, model);
	}

	@Override
	public boolean accept(PythonTestModel model, boolean isIncremental) {
		if (model.getGenerateStrategy() == GenerateStrategy.TEMPLATE_BASIC
				&& model.getPyTestFramework() == TestFrameworkEnum.PYTEST && !isIncremental) {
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
	protected void buildMethods(StringBuilder afterImport) {
		List<TestFileMethod> testFileMethods = testFileModel.getTestFileMethods();
		testFileMethods.forEach(testFileMethod -> {
			methodSignature(afterImport, testFileMethod);
			// 参数初始化
			buildDataInitiations(afterImport, testFileMethod);
			// 执行+断言
			buildExecutionAndAssertion(afterImport, testFileMethod);
			// Registered per method, so each rendered test adds the import of the code it calls.
			addClassOrFunctionImport(testFileMethod.getPyFunction());
			// The separator goes only between methods, so the last method has no trailing blank
			// lines.
			if (!CommonUtil.isLast(testFileMethod, testFileMethods)) {
				// 两个换行符，保持方法间间隔
				afterImport.append(LINEBREAK).append(LINEBREAK);
			}
		});
	}

	private void addClassOrFunctionImport(PyFunction function) {
		// The qualified name and the imported name fill the two placeholders of IMPORT_STATEMENT;
		// a method imports its containing class, a top-level function imports itself.
		String qualifiedName = PythonUtils.getQualifiedName(function, function.getContainingFile());
		PyClass containingClass = function.getContainingClass();
		if (containingClass != null) {
			addImport(String.format(PyConstant.IMPORT_STATEMENT, qualifiedName, containingClass.getName()));
		} else {
			addImport(String.format(PyConstant.IMPORT_STATEMENT, qualifiedName, function.getName()));
		}
	}

	@Override
	protected void methodSignature(StringBuilder afterImport, TestFileMethod testFileMethod) {
		// Decorators from buildParameterizedSignature already end with a line break and another is
		// appended here, so a blank line follows each such decorator.
		testFileMethod.getDecorators().forEach(decorator -> afterImport.append(decorator).append(LINEBREAK));
		afterImport.append(testFileMethod.getType()).append(" ").append(testFileMethod.getName()).append("(");
		testFileMethod.getParameters().forEach(parameter -> {
			afterImport.append(parameter);
			// A comma follows every parameter except the last, e.g. parameters [a, b, expect] give
			// "a, b, expect".
			if (!parameter.equals(testFileMethod.getParameters().get(testFileMethod.getParameters().size() - 1))) {
				afterImport.append(", ");
			}
		});
		afterImport.append("):");
		// method换行
		afterImport.append(LINEBREAK);
	}

	@Override
	protected void buildSignature(PyFunction pyFunction, TestFileMethod testFileMethod) {
		super.buildSignature(pyFunction, testFileMethod);

		// Without parametrization the signature stays exactly as the base class built it.
		if (model.getParameterizedStrategy().isParameterized()) {
			buildParameterizedSignature(testFileMethod);
		}
	}

	private void buildParameterizedSignature(TestFileMethod testFileMethod) {
		// The type is taken from the function's return statements, evaluated with the shared
		// typeEvalContext.
		PyType returnType = testFileMethod.getPyFunction().getReturnStatementType(typeEvalContext);
		// The return types that the assertion compares with expect get the expect parameter.
		if (isParameter(returnType)) {
			addExpectParam(returnType, testFileMethod);
		}

		// varNames lists the parameters other than monkeypatch; varValues lists the collected
		// parameter values, with the expect value last when it was added.
		String varNames = getArgsStr(testFileMethod);
		String varValues = getParameterValueStr(testFileMethod);
		StringBuilder decorator = new StringBuilder();
		// A method whose only parameter is monkeypatch, or that has none, gets no decorator and no
		// mark import.
		if (StringUtils.isNotBlank(varNames)) {
			// 参数化注解
			decorator.append("@mark.parametrize(").append("'").append(varNames).append("'");
			// 拼接参数注解
			if (testFileMethod.getParameters().size() == 1) {
				decorator.append(", [").append(varValues).append("])").append(LINEBREAK);
			} else {
				decorator.append(", [(").append(varValues).append(")])").append(LINEBREAK);
			}
			testFileMethod.addDecorator(decorator.toString());
			addImport("from pytest import mark");
		}
	}

	private void addExpectParam(PyType returnType, TestFileMethod testFileMethod) {
		// expect参数
		testFileMethod.addParameter("expect");
		// 增加expect参数值
		String returnValue = ConvertUtil.defaultStringValue(returnType);
		// The expect value is the same default literal ConvertUtil gives for the non-parameterized
		// assertion.
		testFileMethod.addParamValue(returnValue);
	}

	private String getParameterValueStr(TestFileMethod testFileMethod) {
		List<String> paramValues = testFileMethod.getParamValues();
		for (int i = 0; i < paramValues.size(); i++) {
			String param = paramValues.get(i);
			// The regex removes every parenthesised group that has no closing parenthesis inside
			// it, e.g. "Foo(1, 2)" becomes "Foo" and "int()" becomes "int".
			paramValues.set(i, param.replaceAll("\\(([^)])*\\)", "").trim());
		}
		return String.join(", ", paramValues);
	}

	protected String getArgsStr(TestFileMethod testFileMethod) {
		// The monkeypatch fixture is requested by the test, not parametrized.
		return testFileMethod.getParameters().stream().filter(name -> !"monkeypatch".equals(name))
				.collect(Collectors.joining(", "));
	}

	@Override
	protected void buildDataInitiations(StringBuilder afterImport, TestFileMethod testFileMethod) {
		// Only non-blank contents are kept, so a method whose initiations all render empty gets no
		// "# setup" header.
		List<String> contentList = new ArrayList<>();
		testFileMethod.getInitiations().forEach(initiation -> {
			DataInitiation dataInitiation = initiation.getDataInitiation();
			String content = initiationContent(dataInitiation);
			if (StringUtils.isNotBlank(content)) {
				contentList.add(content);
			}
		});
		if (contentList.size() > 0) {
			afterImport.append("    ").append("# setup").append(LINEBREAK);
			// Each content already ends with a line break and the join adds another, so
			// consecutive setup blocks are separated by a blank line.
			afterImport.append(String.join(LINEBREAK, contentList));
			afterImport.append(LINEBREAK);
		}
	}

	private void buildExecutionAndAssertion(StringBuilder afterImport, TestFileMethod testFileMethod) {
		TestFileVariable execution = testFileMethod.getExecution();
		// Without an execution the method gets neither a call nor assertions.
		if (execution != null) {
			afterImport.append("    ").append("# run the test").append(LINEBREAK);
			afterImport.append("    ");
			// A blank variable name emits the call as a bare expression statement.
			if (StringUtils.isNotBlank(execution.getVarName())) {
				afterImport.append(execution.getVarName()).append(" = ");
			}
			afterImport.append(execution.getValue()).append(LINEBREAK);
			PyFunction pyFunction = testFileMethod.getPyFunction();
			PyType returnType = pyFunction.getReturnStatementType(typeEvalContext);
			buildAssertion(afterImport, returnType);
		}
	}

	private void buildAssertion(StringBuilder afterImport, PyType returnType) {
		afterImport.append(LINEBREAK);
		afterImport.append("    ").append("# verify the results").append(LINEBREAK);
		// Decides whether the assertions compare with the expect parameter or with a default
		// literal.
		boolean isParameter = isParameter(returnType);
		appendAssertions(afterImport, returnType, isParameter);
	}

	private void appendAssertions(StringBuilder afterImport, PyType pyType, boolean isParameter) {
		// A None or unknown return type leaves nothing to compare, so the test only asserts True.
		if (pyType == null || PythonUtils.isNone(pyType)) {
			afterImport.append("    ").append("assert True").append(LINEBREAK);
		} else if (pyType instanceof PyUnionType) {
			PyUnionType unionType = (PyUnionType) pyType;
			// None is removed first, e.g. int | str | None without parametrization yields one
			// "assert result ==" line for the int default and one for the str default.
			PyType excludeNullType = unionType.excludeNull();
			if (excludeNullType instanceof PyUnionType) {
				ArrayList<PyType> pyTypes = new ArrayList<>(((PyUnionType) excludeNullType).getMembers());
				if (isParameter) {
					// Only the first member is compared with expect, the same member isParameter
					// tested.
					appendAssertions(afterImport, pyTypes.get(0), true);
				} else {
					// 并集多个简单类型
					pyTypes.forEach(memberType -> appendAssertions(afterImport, memberType, false));
				}
			} else {
				appendAssertions(afterImport, excludeNullType, isParameter);
			}
		} else {
			if (isParameter) {
				afterImport.append("    ").append("assert result == expect").append(LINEBREAK);
			} else {
				// The expected literal is ConvertUtil's default for this type.
				String returnValue = ConvertUtil.defaultStringValue(pyType);
				afterImport.append("    ").append("assert result == ").append(returnValue).append(LINEBREAK);
			}
		}
	}

	/**
	 * True, in parameterized mode, for a return type compared with the expect parameter: a simple
	 * type, or a union whose non-None part is simple or, if several members remain, whose first
	 * member is simple.
	 */
	private boolean isParameter(PyType pyType) {
		if (!model.getParameterizedStrategy().isParameterized()) {
			return false;
		}
		if (PythonUtils.isSimpleType(pyType)) {
			return true;
		}
		if (pyType instanceof PyUnionType) {
			PyType excludeNullType = ((PyUnionType) pyType).excludeNull();
			if (PythonUtils.isSimpleType(excludeNullType)) {
				return true;
			}
			if (excludeNullType instanceof PyUnionType) {
				ArrayList<PyType> pyTypes = new ArrayList<>(((PyUnionType) excludeNullType).getMembers());
				if (PythonUtils.isSimpleType(pyTypes.get(0))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Initiations of any other type render to an empty string, which buildDataInitiations then
	 * drops.
	 */
	private String initiationContent(DataInitiation dataInitiation) {
		// 实例构造场景、入参为容器场景、mock场景
		StringBuilder stringBuilder = new StringBuilder();
		if (dataInitiation instanceof ConstructorInitiation) {
			constructorCase((ConstructorInitiation) dataInitiation, stringBuilder);
		} else if (dataInitiation instanceof ContainerInitiation) {
			containerCase((ContainerInitiation) dataInitiation, stringBuilder);

		} else if (dataInitiation instanceof MockInitiation) {
			mockCase((MockInitiation) dataInitiation, stringBuilder);
		}
		return stringBuilder.toString();
	}

	private void mockCase(MockInitiation mockInitiation, StringBuilder stringBuilder) {
		// The call uses the monkeypatch name, which getArgsStr keeps out of the parametrize names
		// when it is among the method's parameters.
		stringBuilder.append("    monkeypatch.setattr(").append(mockInitiation.getTarget()).append(", ")
				.append(mockInitiation.getName()).append(", ").append(mockInitiation.getMockValue()).append(")")
				.append(LINEBREAK);
		// The mocked target is imported from its fromPath; a top-level module (empty fromPath) is imported by itself.
		addImport((StringUtils.isEmpty(mockInitiation.getFromPath()) ? "" : "from " + mockInitiation.getFromPath() + " ")
				+ "import " + mockInitiation.getTarget());
	}

	private void containerCase(ContainerInitiation containerInitiation, StringBuilder stringBuilder) {
		stringBuilder.append("    ").append(containerInitiation.getVarName()).append(" = ")
				.append(containerInitiation.getValue()).append(LINEBREAK);
	}

	private void constructorCase(ConstructorInitiation constructorInitiation, StringBuilder stringBuilder) {
		List<String> constructorParams = new ArrayList<>();
		// Constructor arguments are rendered first, recursively, so each variable is assigned
		// before the call that uses it, e.g. arguments a and b give "a = ...", "b = ..." and then
		// "obj = Foo(a, b)".
		constructorInitiation.getConstructorParams().forEach((value) -> {
			String varName = value.getVarName();
			constructorParams.add(varName);
			stringBuilder.append(initiationContent(value));
		});
		// 用构造参数创建实例，再通过setter设置属性
		String varName = constructorInitiation.getVarName();
		stringBuilder.append("    ").append(varName).append(" = ").append(constructorInitiation.getShortType())
				.append("(").append(String.join(", ", constructorParams)).append(")").append(LINEBREAK);
		// Each setter value is initialised first and then passed to the named method on the
		// instance, e.g. "obj.set_x(x)".
		constructorInitiation.getSetterParams().forEach((key, value) -> {
			stringBuilder.append(initiationContent(value));
			stringBuilder.append("    ").append(varName).append(".").append(key).append("(").append(value.getVarName()).append(")")
					.append(LINEBREAK);
		});
	}
}

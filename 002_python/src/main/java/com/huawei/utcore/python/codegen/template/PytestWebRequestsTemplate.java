/*
 * Builds HTTP smoke tests with the requests library for web route handlers. Only functions with a
 * route decorator or recognised as Django routes get a test; other collected methods are skipped.
 * Each test has an empty signature, no setup, one request call built from the route's verb and
 * URL, and a check that the status code is 200. accept takes TEMPLATE_BASIC with the
 * PYTEST_REQUESTS framework in non-incremental mode, and buildExecution registers the requests
 * import for the verb it chooses.
 */
package com.huawei.utcore.python.codegen.template;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.codegen.template.model.TestFileMethod;
import com.huawei.utcore.python.model.GenerateStrategy;
import com.huawei.utcore.python.utils.PyConstant;
import com.huawei.utcore.python.utils.WebRouteUtils;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class PytestWebRequestsTemplate extends TemplateGenerator {
	public PytestWebRequestsTemplate() {
		super();
	}

	public PytestWebRequestsTemplate(PyFile pyFile, PythonTestModel model) {
		super(pyFile, model);
	}

	@Override
	public boolean accept(PythonTestModel model, boolean isIncremental) {
		if (model.getGenerateStrategy() == GenerateStrategy.TEMPLATE_BASIC
				&& model.getPyTestFramework() == TestFrameworkEnum.PYTEST_REQUESTS && !isIncremental) {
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
			// check method是否路由方法
			Optional<PyDecorator> routeDecorator = WebRouteUtils.getRouteDecorator(testFileMethod.getPyFunction());
			boolean isDjangoMethod = WebRouteUtils.isDjangoRoute(testFileMethod.getPyFunction());
			// Methods that are not routes produce no output at all, not even a separator.
			if (routeDecorator.isPresent() || isDjangoMethod) {
				methodSignature(afterImport, testFileMethod);
				// 参数初始化，requests场景需要替换
				buildDataInitiations(afterImport, testFileMethod);
				// 执行请求
				buildExecution(afterImport, testFileMethod);
				// 断言
				buildAssertion(afterImport);
				if (!CommonUtil.isLast(testFileMethod, testFileMethods)) {
					// 不是最后一个则加2个换行符
					afterImport.append(LINEBREAK).append(LINEBREAK);
				}
			}
		});
	}

	@Override
	protected void methodSignature(StringBuilder afterImport, TestFileMethod testFileMethod) {
		testFileMethod.getDecorators().forEach(decorator -> afterImport.append(decorator).append(LINEBREAK));
		afterImport.append(testFileMethod.getType()).append(" ").append(testFileMethod.getName()).append("(");
		afterImport.append("):");
		// method换行
		afterImport.append(LINEBREAK);
	}

	@Override
	protected void buildDataInitiations(StringBuilder afterImport, TestFileMethod testFileMethod) {
		// 生成mock参数初始化，pytest_requests不考虑
	}

	private void buildExecution(StringBuilder afterImport, TestFileMethod testFileMethod) {
		afterImport.append("    ").append("# run the test").append(LINEBREAK);
		PyFunction pyFunction = testFileMethod.getPyFunction();
		boolean isDjangoMethod = WebRouteUtils.isDjangoRoute(pyFunction);
		Optional<PyDecorator> routeDecorator = WebRouteUtils.getRouteDecorator(pyFunction);
		// This repeats the caller's route check, so a non-route function gets only the "# run the
		// test" header.
		if (routeDecorator.isEmpty() && !isDjangoMethod) {
			return;
		}
		String method;
		String url;
		// When both checks hold, the Django method and path take precedence over the decorator.
		if (isDjangoMethod) {
			method = WebRouteUtils.getDjangoMethod(pyFunction);
			url = WebRouteUtils.getDjangoRequestPath(pyFunction);
		} else {
			method = WebRouteUtils.getRequestMethod(routeDecorator.get());
			url = WebRouteUtils.getRequestUrl(routeDecorator.get());
		}
		String methodName;
		// The verbs options and route are sent with get; any other verb is used directly as the
		// requests function name, e.g. post gives "from requests import post".
		if ("options".equals(method) || "route".equals(method)) {
			methodName = "get";
		} else {
			methodName = method;
		}
		String param = "";
		// get sends an empty query dict and every other verb an empty JSON body.
		if ("get".equals(methodName)) {
			param = "params={}";
		} else {
			param = "json={}";
		}
		String header = "{}";
		// The last parameter with a recognised header default decides the headers; without one
		// they stay "{}".
		for (PyParameter parameter : pyFunction.getParameterList().getParameters()) {
			String headerInit = fastApiHeaderInit(parameter);
			if (StringUtils.isNotBlank(headerInit)) {
				header = headerInit;
			}
		}
		// Example: verb post and url /items/{id} give "response =
		// post(url=f'/items/{id}',json={},headers={}, proxies={'http': None, 'https': None})"; the
		// f prefix makes Python interpolate braces in the URL, and no line break ends the line.
		afterImport.append("    response = ").append(methodName).append("(url=f'").append(url).append("',")
				.append(param).append(",headers=").append(header)
				.append(", proxies={'http': None, 'https': None})");
		addImport("from requests import " + methodName);
	}

	/**
	 * Returns a header dict literal only for a parameter whose default is a call to the function
	 * matching PyConstant.FASTAPI_HEADER with a string alias, e.g. alias "X-Token" gives
	 * {'X-Token':'value'}; every other case returns "".
	 */
	private String fastApiHeaderInit(PyParameter pyParameter) {
		PyExpression defaultValue = pyParameter.getDefaultValue();
		if (defaultValue instanceof PyCallExpression) {
			// If the callee, its reference or its resolution is missing, the result is null and
			// the parameter adds no header.
			PsiElement psiElement = Optional.of((PyCallExpression) defaultValue).map(PyCallExpression::getCallee)
					.map(PsiElement::getReference).map(PsiReference::resolve).orElse(null);
			if (psiElement instanceof PyFunction) {
				String qualifiedName = ((PyFunction) psiElement).getQualifiedName();
				if (!PyConstant.FASTAPI_HEADER.equals(qualifiedName)) {
					return "";
				}
				// 获取alias参数
				PyExpression alias = ((PyCallExpression) defaultValue).getKeywordArgument("alias");
				if (alias instanceof PyStringLiteralExpression) {
					String aliasName = ((PyStringLiteralExpression) alias).getStringValue();
					return "{'" + aliasName + "':'value'}";
				}
			}
		}
		return "";
	}

	private void buildAssertion(StringBuilder afterImport) {
		// The leading line break ends the request line that buildExecution leaves open; the
		// assertion has no trailing break of its own.
		afterImport.append(LINEBREAK);
		afterImport.append("    ").append("# verify the results").append(LINEBREAK);
		afterImport.append("    ").append("assert response.status_code == 200");
	}
}

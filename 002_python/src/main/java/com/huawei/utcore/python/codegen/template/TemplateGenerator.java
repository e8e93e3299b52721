/*
 * Turns one Python source file and its settings into the text of a test file. generateCode runs
 * buildContent, which first calls the subclass hooks for imports and setup/teardown content. For
 * each selected function it then builds a TestFileMethod: data initiations, optional mock
 * initiations, a call line and a "test_" signature. Each method is stored in the shared
 * testFileModel, and header, imports and rendered methods are then joined into one string.
 * Subclasses decide the import set and how methods are written out. Any exception becomes a
 * failure result, an error notification and an empty string.
 */
package com.huawei.utcore.python.codegen.template;

import com.huawei.utcore.common.i18n.I18nBundle;
import com.huawei.utcore.common.log.GenerationResult;
import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.common.utils.CommonContentUtil;
import com.huawei.utcore.common.utils.CommonUtil;
import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.LogUtil;
import com.huawei.utcore.python.codegen.CodeGenerator;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.codegen.template.initiation.Initiation;
import com.huawei.utcore.python.codegen.template.initiation.data.DataInitiation;
import com.huawei.utcore.python.codegen.template.model.TestFileMethod;
import com.huawei.utcore.python.codegen.template.model.TestFileModel;
import com.huawei.utcore.python.codegen.template.model.TestFileVariable;
import com.huawei.utcore.python.utils.ContentUtil;
import com.huawei.utcore.python.utils.PyConstant;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.copyright.CopyrightManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyQualifiedNameOwner;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.types.PyCollectionType;
import com.jetbrains.python.psi.types.PyNoneType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.TypeEvalContext;
import com.maddyhome.idea.copyright.CopyrightProfile;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * 生成测试代码的类
 */
public abstract class TemplateGenerator extends CodeGenerator {
    /**
     * 换行符
     */
    protected static final String LINEBREAK = System.lineSeparator();

    /**
     * 测试文件模型
     */
    protected final TestFileModel testFileModel = new TestFileModel();
    /**
     * 静态code insight 分析
     */
    protected TypeEvalContext typeEvalContext;
    /**
     * 生成成功的结果
     */
    private GenerationResult.Result successResult;
    /**
     * 生成失败的结果
     */
    private GenerationResult.Result failureResult;

    /**
     * 测试用例生成类的构造函数
     *
     * @param pyFile 原文件
     * @param model  测试生成配置模型
     */
    public TemplateGenerator(PyFile pyFile, PythonTestModel model) {
        super(pyFile, model);
        // One deep code-insight context is created per generator and reused for every parameter
        // and return type lookup below.
        this.typeEvalContext = TypeEvalContext.deepCodeInsight(pyFile.getProject());
        this.successResult = GenerationResult.Result.SUCCESS;
        this.failureResult = GenerationResult.Result.FAILURE;
    }

    /**
     * 测试用例的构造函数
     */
    public TemplateGenerator() {
    }

    /**
     * 生成代码
     *
     * @return 返回生成的代码
     */
    @Override
    public String generateCode() {
        try {
            // The result is marked successful only after the whole content is built, so an
            // exception from a hook or a PSI lookup skips straight to the catch.
            String code = buildContent();
            this.generationResult.setResult(successResult);
            return code;
        } catch (Exception e) {
            // The failure info is recorded before the result flag is set. The user is then
            // notified with the source file name, and callers get an empty string instead of an
            // exception.
            this.generationResult.setFailedInfo(ContentUtil.getFailedInfo(e));
            this.generationResult.setResult(failureResult);
            String msg = I18nBundle.message("ut.generate.unit.test.failed");
            CommonUtil.notificationError(msg + ": " + pyFile.getName(), project);
            LogUtil.error("buildContent error", e);
            return "";
        }
    }

    /**
     * 构建文件中的内容
     *
     * @return 文件中的内容
     */
    private String buildContent() {
        // The order matters. Basic imports and before/after content go into testFileModel first.
        // Then each selected function is built, which may add imports through addParamImport. Text
        // is rendered only at the end, so every collected import reaches the output.
        buildBasicImports();
        constructBeforeAndAfter();
        this.model.getSelectedPyFunctions().forEach(this::buildMethods);
        return buildTestFileContent();
    }

    /**
     * 构建普通测试方法、增量测试的方法
     *
     * @param pyFunction 方法
     */
    protected void buildMethods(PyFunction pyFunction) {
        // This is an override point for subclasses; the default builds exactly one test method per
        // function.
        buildMethod(pyFunction);
    }

    /**
     * 添加测试方法，并且加入到testFileModel中
     *
     * @param pyFunction 方法
     */
    protected void buildMethod(PyFunction pyFunction) {
        TestFileMethod testFileMethod = new TestFileMethod(this.testFileModel);
        testFileMethod.setPyFunction(pyFunction);
        boolean isParameterized = this.model.getParameterizedStrategy().isParameterized();
        // Initiations must be added before setExecution, because the call's argument list is read
        // from the PARAMETER initiations created here.
        addInitiations(pyFunction, testFileMethod, isParameterized);
        setExecution(pyFunction, testFileMethod);
        buildSignature(pyFunction, testFileMethod);
        this.testFileModel.addMethod(testFileMethod);
    }

    /**
     * 添加初始化函数
     *
     * @param pyFunction     方法
     * @param testFileMethod 方法
     * @param isParameterized 是否是参数化的
     */
    protected void addInitiations(PyFunction pyFunction, TestFileMethod testFileMethod, boolean isParameterized) {
        // A module-level function gets one initiation and one possible import per parameter other
        // than self. A method instead gets a single initiation for its containing class, with no
        // per-parameter imports. For example, def f(a: Foo, b) yields two initiations and may
        // import Foo.
        PyClass pyClass = pyFunction.getContainingClass();
        if (pyClass == null) {
            Stream.of(pyFunction.getParameterList().getParameters()).filter(pyParameter -> !pyParameter.isSelf())
                    .forEach(pyParameter -> {
                        Initiation paramInitiation = new Initiation(pyParameter);
                        paramInitiation.setDataInitiation(pyParameter, typeEvalContext, testFileMethod, isParameterized);
                        testFileMethod.addInitiation(paramInitiation);
                        addParamImport(pyParameter);
                    });
        } else {
            Initiation initiation = new Initiation(pyClass);
            initiation.setDataInitiation(pyClass, typeEvalContext, testFileMethod, isParameterized);
            testFileMethod.addInitiation(initiation);
        }

        // With mocking on, each reference in the body that resolves to a function with a known,
        // non-None return type adds one initiation. This is per reference, so a function
        // referenced twice yields two.
        if (this.model.getMock()) {
            PsiTreeUtil.findChildrenOfType(pyFunction, PyReferenceExpression.class).forEach(pyReferenceExpression -> {
                // resolve() may return null or a non-function target such as a class or variable;
                // the instanceof check drops both.
                PsiElement resolve = pyReferenceExpression.getReference().resolve();
                if (!(resolve instanceof PyFunction)) {
                    return;
                }
                PyFunction function = (PyFunction) resolve;
                PyType returnType = function.getReturnStatementType(this.typeEvalContext);
                if (returnType == null || returnType instanceof PyNoneType) {
                    return;
                }
                Initiation functionInitiation = new Initiation(function);
                functionInitiation.setDataInitiation(function, typeEvalContext, testFileMethod, isParameterized);
                testFileMethod.addInitiation(functionInitiation);
            });
        }
    }

    /**
     * 添加默认的from xxx import xxx语句
     *
     * @param pyParameter 参数
     */
    private void addParamImport(PyParameter pyParameter) {
        // getAsNamed is null for parameters that are not named ones, such as a bare * separator,
        // and those add no import.
        if (pyParameter.getAsNamed() == null) {
            return;
        }
        PyType type = this.typeEvalContext.getType(pyParameter.getAsNamed());
        if (type == null) {
            return;
        }
        // A non-builtin type with a declaration, such as a user class, becomes one
        // IMPORT_STATEMENT filled with the declaration's qualified name and the type's name.
        // Returning here keeps the list branch from also running.
        if (!type.isBuiltin() && type.getDeclarationElement() != null) {
            PyQualifiedNameOwner declarationElement = type.getDeclarationElement();
            String qualifiedName = PythonUtils.getQualifiedName(declarationElement, declarationElement.getContainingFile());
            addImport(String.format(PyConstant.IMPORT_STATEMENT, qualifiedName, type.getName()));
            return;
        }
        // For a list type, only the first element type is imported, using that element's
        // declaration name. An unknown element type, or one without a declaration such as a union,
        // imports nothing.
        if (type instanceof PyCollectionType && PythonUtils.isList(type)) {
            PyCollectionType pyCollectionType = (PyCollectionType) type;
            List<PyType> elementTypes = pyCollectionType.getElementTypes();
            PyType elementType = elementTypes.isEmpty() ? null : elementTypes.get(0);
            PyQualifiedNameOwner declarationElement = elementType == null ? null : elementType.getDeclarationElement();
            if (declarationElement == null) {
                return;
            }
            String qualifiedName = PythonUtils.getQualifiedName(declarationElement, declarationElement.getContainingFile());
            addImport(String.format(PyConstant.IMPORT_STATEMENT, qualifiedName, declarationElement.getName()));
        }
    }

    /**
     * 构建执行的语句
     *
     * @param pyFunction     函数
     * @param testFileMethod 测试方法
     */
    private void setExecution(PyFunction pyFunction, TestFileMethod testFileMethod) {
        TestFileVariable execution = new TestFileVariable();
        PyType returnType = pyFunction.getReturnStatementType(this.typeEvalContext);
        // "result" is assigned only when the return type is known and not None. Otherwise the var
        // name stays unset and the execution is a bare call.
        if (returnType != null && !PythonUtils.isNone(returnType)) {
            execution.setVarName("result");
        }
        // Only PARAMETER initiations with data feed the argument list, in insertion order; for
        // example, var names a and b give "a, b". Class and mock initiations are left out.
        String params = testFileMethod.getInitiations().stream()
                .filter(initiation -> initiation.getType() == Initiation.Type.PARAMETER)
                .map(Initiation::getDataInitiation).filter(Objects::nonNull)
                .map(DataInitiation::getVarName).collect(Collectors.joining(", "));
        StringBuilder valueBuilder = new StringBuilder();
        PyClass pyClass = pyFunction.getContainingClass();
        // For a method, the call is prefixed with the class name turned into snake case, so class
        // MyService with method run gives "my_service.run(...)".
        if (pyClass != null) {
            valueBuilder.append(CommonContentUtil.camel2Snake(pyClass.getName())).append(".");
        }
        valueBuilder.append(pyFunction.getName()).append("(").append(params).append(")");
        execution.setValue(valueBuilder.toString());
        testFileMethod.setExecution(execution);
    }

    /**
     * 构建方法签名
     *
     * @param pyFunction     函数
     * @param testFileMethod 方法
     */
    protected void buildSignature(PyFunction pyFunction, TestFileMethod testFileMethod) {
        testFileMethod.setType("def");
        // The test is named after the function. With mocking on, a monkeypatch parameter is added
        // so the rendered test receives the pytest monkeypatch fixture.
        testFileMethod.setName("test_" + pyFunction.getName());
        if (this.model.getMock()) {
            testFileMethod.addParameter("monkeypatch");
        }
    }

    /**
     * 构建测试文件的内容
     *
     * @return 文件的内容
     */
    private String buildTestFileContent() {
        // Method bodies are rendered before the imports are read, so any import a subclass adds
        // while rendering still appears in the import block.
        StringBuilder beforeImport = buildBeforeImport();
        StringBuilder afterImport = new StringBuilder();
        buildMethods(afterImport);
        StringBuilder importBuilder = new StringBuilder();
        this.testFileModel.getImports().forEach(imp -> importBuilder.append(imp).append(LINEBREAK));
        StringBuilder content = new StringBuilder();
        // Blank sections are skipped. A header is followed by one extra line break and the import
        // block by two, which separates it from the methods.
        if (StringUtils.isNotBlank(beforeImport)) {
            content.append(beforeImport).append(LINEBREAK);
        }
        if (StringUtils.isNotBlank(importBuilder)) {
            content.append(importBuilder).append(LINEBREAK).append(LINEBREAK);
        }
        content.append(afterImport);
        return content.toString();
    }

    /**
     * 构建import之前的部分
     *
     * @return import前面的部分
     */
    protected StringBuilder buildBeforeImport() {
        VirtualFile file = pyFile.getVirtualFile();
        // PSI access needs a read action, so the lookup of the source PSI file runs inside
        // ReadAction.compute.
        PsiFile sourcePsiFile = ReadAction.compute(() -> FileUtils.getPsiFile(file, project));
        CopyrightProfile copyrightOptions = CopyrightManager.getInstance(project).getCopyrightOptions(sourcePsiFile);
        StringBuilder beforeImport = new StringBuilder();
        if (copyrightOptions == null) {
            beforeImport.append(PyConstant.FILE_UTF8_ENCODE).append(LINEBREAK);
            int year = LocalDate.now().getYear();
            beforeImport.append(String.format("# Copyright (c) Example Corp. %s-%s. All rights reserved.",
                    year, year)).append(LINEBREAK);
        }
        return beforeImport;
    }

    /**
     * Called first by buildContent to seed testFileModel with imports before any method exists.
     */
    protected abstract void buildBasicImports();

    /**
     * Called after the basic imports and before any test method is built.
     */
    protected abstract void constructBeforeAndAfter();

    @Override
    public void generateAndOpenInBackground(UserActionType action) {
        super.generateAndOpenInBackground(action);
    }

    /**
     * Imports are collected in testFileModel and written out only by buildTestFileContent, so
     * calls after rendering have no effect on the returned text.
     */
    public void addImport(String toImport) {
        this.testFileModel.addImport(toImport);
    }

    /**
     * Renders every stored TestFileMethod into content; it runs after all methods are built and
     * before imports are emitted.
     */
    protected abstract void buildMethods(StringBuilder content);

    /**
     * Rendering steps for a single method, left to subclasses; this class does not call them
     * itself.
     */
    protected abstract void methodSignature(StringBuilder content, TestFileMethod testFileMethod);

    protected abstract void buildDataInitiations(StringBuilder content, TestFileMethod testFileMethod);
}

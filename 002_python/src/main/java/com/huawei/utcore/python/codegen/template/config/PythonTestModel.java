/*
 * Holds the settings for generating one test file from a Python source: project, test file name
 * and folder, framework, strategies, mode flags and the function lists. The constructor is
 * private, so callers build instances through createByPyFile. That factory picks pytest, the basic
 * template strategy and disabled parameterization, and names the test file "test_" plus the source
 * name. It collects uncovered functions in incremental mode or all functions otherwise, selects
 * all of them, and records whether any is a web route. The list setters copy their input, so later
 * changes to a caller's list do not reach the model.
 */
package com.huawei.utcore.python.codegen.template.config;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.model.GenerateStrategy;
import com.huawei.utcore.python.model.ParameterizedStrategy;
import com.huawei.utcore.python.utils.PythonUtils;
import com.huawei.utcore.python.utils.TestSourceUtil;
import com.huawei.utcore.python.utils.WebRouteUtils;
import com.intellij.openapi.project.Project;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Python生成测试配置模型类
 */
public class PythonTestModel {
    /**
     * 项目
     */
    private Project project;
    /**
     * 测试文件名
     */
    private String fileName;
    /**
     * 测试文件存放的目录
     */
    private String targetDir;
    /**
     * 单测生成的原文件对应的{@link PyFile}
     */
    private PyFile sourcePyFile;
    /**
     * 使用的Python单测框架
     */
    private TestFrameworkEnum pyTestFramework;
    /**
     * 选中的方法列表
     */
    private List<PyFunction> selectedPyFunctions;
    /**
     * 所有的方法列表
     */
    private List<PyFunction> allFunctions;
    /**
     * 单测生成策略
     */
    private GenerateStrategy generateStrategy;
    /**
     * 参数化测试生成策略
     */
    private ParameterizedStrategy parameterizedStrategy;
    /**
     * 是否是增量
     */
    private Boolean isIncremental = false;
    /**
     * 是否是批量生成
     */
    private Boolean isBatch = false;

    /**
     * 是否需要mock
     */
    private Boolean isMock = false;

    /**
     * 是否有路由函数
     */
    private Boolean isRouter;

    /**
     * 创建对象
     *
     * @param project         项目
     * @param fileName        文件名
     * @param targetDir       目标目录
     * @param pyTestFramework 框架
     */
    private PythonTestModel(Project project, String fileName, String targetDir, TestFrameworkEnum pyTestFramework) {
        // Only the four basics are set here. Source file, strategies, function lists and the route
        // flag stay null until their setters run.
        this.project = project;
        this.fileName = fileName;
        this.targetDir = targetDir;
        this.pyTestFramework = pyTestFramework;
    }

    /**
     * 设置相关方法
     *
     * @param allFunctions 所有方法
     */
    public void setFunctions(List<PyFunction> allFunctions) {
        // Both lists start as separate copies of the same input, so every function is selected
        // until setSelectedPyFunctions narrows the choice. A null argument throws
        // NullPointerException.
        this.allFunctions = new ArrayList<>(allFunctions);
        this.selectedPyFunctions = new ArrayList<>(allFunctions);
    }

    /**
     * 设置选择的方法
     *
     * @param selectedPyFunctions 选中的方法
     */
    public void setSelectedPyFunctions(List<PyFunction> selectedPyFunctions) {
        // Only the selection is replaced; allFunctions and the route flag stay as they were, and
        // nothing checks that the selection is a subset of allFunctions.
        this.selectedPyFunctions = new ArrayList<>(selectedPyFunctions);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public void setTargetDir(String targetDir) {
        this.targetDir = targetDir;
    }

    public TestFrameworkEnum getPyTestFramework() {
        return pyTestFramework;
    }

    public void setPyTestFramework(TestFrameworkEnum pyTestFramework) {
        this.pyTestFramework = pyTestFramework;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public List<PyFunction> getSelectedPyFunctions() {
        return selectedPyFunctions;
    }

    public List<PyFunction> getAllFunctions() {
        return allFunctions;
    }

    public PyFile getSourcePyFile() {
        return sourcePyFile;
    }

    public void setSourcePyFile(PyFile sourcePyFile) {
        this.sourcePyFile = sourcePyFile;
    }

    public GenerateStrategy getGenerateStrategy() {
        return generateStrategy;
    }

    public void setGenerateStrategy(GenerateStrategy generateStrategy) {
        this.generateStrategy = generateStrategy;
    }

    public ParameterizedStrategy getParameterizedStrategy() {
        return parameterizedStrategy;
    }

    public void setParameterizedStrategy(ParameterizedStrategy parameterizedStrategy) {
        this.parameterizedStrategy = parameterizedStrategy;
    }

    public Boolean getIncremental() {
        return isIncremental;
    }

    public void setIncremental(Boolean incremental) {
        isIncremental = incremental;
    }

    public Boolean getBatch() {
        return isBatch;
    }

    public void setBatch(Boolean batch) {
        isBatch = batch;
    }

    /**
     * The flag is false unless set. It is unboxed directly in TemplateGenerator, so it must not be
     * set to null there.
     */
    public Boolean getMock() {
        return isMock;
    }

    public void setMock(Boolean mock) {
        isMock = mock;
    }

    /**
     * This value is null until createByPyFile or setRouter assigns it.
     */
    public Boolean getRouter() {
        return isRouter;
    }

    public void setRouter(Boolean isRouter) {
        this.isRouter = isRouter;
    }

    /**
     * 创建{@link PythonTestModel}对象
     *
     * @param pyFile 文件
     * @param isIncr 是否是增量测试
     * @return 创建的{@link PythonTestModel}对象
     */
    public static Optional<PythonTestModel> createByPyFile(PyFile pyFile, boolean isIncr) {
        // A null file gives an empty Optional instead of an exception; every other path returns a
        // present model.
        if (pyFile == null) {
            return Optional.empty();
        }
        // For example, a source named calc.py gives test_calc.py.
        String testFileName = "test_" + pyFile.getName();
        String testFolder = TestSourceUtil.getTargetFolder(pyFile);
        PythonTestModel pythonTestModel = new PythonTestModel(pyFile.getProject(), testFileName, testFolder,
                TestFrameworkEnum.PYTEST);
        pythonTestModel.setSourcePyFile(pyFile);
        pythonTestModel.setGenerateStrategy(GenerateStrategy.TEMPLATE_BASIC);
        pythonTestModel.setParameterizedStrategy(ParameterizedStrategy.DISABLED);
        pythonTestModel.setIncremental(isIncr);
        List<PyFunction> functions = new ArrayList<>();
        // Incremental mode keeps only functions reported as uncovered; otherwise every function of
        // the file is taken.
        if (isIncr) {
            functions.addAll(PythonUtils.getUncoveredFunctions(pyFile));
        } else {
            functions.addAll(PythonUtils.getAllFunctions(pyFile));
        }
        // setFunctions selects every collected function, so a fresh model targets the whole list.
        pythonTestModel.setFunctions(functions);
        // The route flag is computed over all collected functions and is not recomputed when the
        // selection is later narrowed.
        pythonTestModel.setRouter(hasRouteFunction(functions));
        return Optional.of(pythonTestModel);
    }

    /**
     * 是否有路由函数
     *
     * @param selectedFunctions 选择的函数
     * @return 是否有路由函数
     */
    private static boolean hasRouteFunction(List<PyFunction> selectedFunctions) {
        // A function counts as a route if it has a route decorator or is recognized as a Django
        // route. An empty list gives false.
        return selectedFunctions.stream()
                .anyMatch(pyFunction -> WebRouteUtils.getRouteDecorator(pyFunction).isPresent()
                        || WebRouteUtils.isDjangoRoute(pyFunction));
    }
}

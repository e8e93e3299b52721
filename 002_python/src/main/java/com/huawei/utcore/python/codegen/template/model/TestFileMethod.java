/*
 * Collects the parts of one generated test method: parameters, parameter values, exceptions,
 * statements, initiations, the executed call and the source PyFunction. Its main logic hands out
 * unique local variable names. Each base name gets a counter that starts at -1, so the first use
 * keeps the bare name and later uses get a numeric suffix. The constructor copies the model's
 * field names once, so fields added to the model afterwards do not shift names in this method.
 */
package com.huawei.utcore.python.codegen.template.model;

import com.huawei.utcore.python.codegen.template.initiation.Initiation;
import com.jetbrains.python.psi.PyFunction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class TestFileMethod extends TestFileElement {
    private String type;
    private String throwsType;
    /**
     * Maps a base name to a pair: the type text from its first use, and a use counter.
     */
    private Map<String, Pair<String, AtomicInteger>> varNameIndex = new LinkedHashMap<>();
    private List<String> parameters = new ArrayList<>();

    /**
     * Starts at -1, so the first incrParameterIndex call returns 0.
     */
    private AtomicInteger parameterIndex = new AtomicInteger(-1);
    private List<String> paramValues = new ArrayList<>();
    private List<String> exceptions = new ArrayList<>();
    private List<String> statements = new ArrayList<>();
    private List<Initiation> initiations = new ArrayList<>();
    private TestFileVariable execution;
    /**
     * A local name that matches one of these field names skips suffix 0, so it never equals the
     * field name.
     */
    private Set<String> globalVarNames = new HashSet<>();
    private PyFunction pyFunction;

    public TestFileMethod(TestFileModel testFileModel) {
        List<TestFileVariable> testFileFields = testFileModel.getTestFileFields();
        for (TestFileVariable testFileVariable : testFileFields) {
            globalVarNames.add(testFileVariable.getVarName());
        }
    }

    public List<String> getParamValues() {
        return paramValues;
    }

    public List<Initiation> getInitiations() {
        return initiations;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public List<String> getExceptions() {
        return exceptions;
    }

    public List<String> getStatements() {
        return statements;
    }

    public TestFileVariable getExecution() {
        return execution;
    }

    public void setExecution(TestFileVariable execution) {
        this.execution = execution;
    }

    public void addParameter(String parameter) {
        parameters.add(parameter);
    }

    public void addException(String exception) {
        exceptions.add(exception);
    }

    public void addStatement(String statement) {
        statements.add(statement);
    }

    public void addInitiation(Initiation initiation) {
        initiations.add(initiation);
    }

    public String getThrowsType() {
        return throwsType;
    }

    public boolean hasThrowsType() {
        return StringUtils.isNotBlank(throwsType);
    }

    public void setThrowsType(String throwsType) {
        this.throwsType = throwsType;
    }

    public void addParamValue(String paramValue) {
        paramValues.add(paramValue);
    }

    /**
     * Rebuilds the name from the current counter without moving it. The name must already have
     * gone through incrVarNameIndex, or the lookup yields null and the call throws. It adds no
     * field-name shift, so for a name that matches a field it can differ from what
     * incrVarNameIndex returned.
     */
    public String getVarName(String varName) {
        Pair<String, AtomicInteger> typeNameIndexPair = varNameIndex.get(varName);
        int nameIndex = typeNameIndexPair.getRight().get();
        if (nameIndex == 0) {
            return varName;
        }
        return varName + nameIndex;
    }

    /**
     * Bumps the counter and returns the suffix. With no field x, calls give 0, 1, 2, meaning x,
     * x1, x2. With a field x, calls give 1, 2, 3, meaning x1, x2, x3. psiTypeText is kept only
     * from the first call.
     */
    public int incrVarNameIndex(String varName, String psiTypeText, boolean isParameter) {
        varNameIndex.putIfAbsent(varName, Pair.of(psiTypeText, new AtomicInteger(-1)));
        varNameIndex.get(varName).getRight().addAndGet(1);

        int nameIndex = varNameIndex.get(varName).getRight().get();
        // 与全局变量同名时，序号后移一位
        if (globalVarNames.contains(varName)) {
            nameIndex = nameIndex + 1;
        }
        if (isParameter) {
            // The parameter name is built from the shifted index, the same name that is returned.
            parameters.add(nameIndex == 0 ? varName : varName + nameIndex);
        }
        return nameIndex;
    }

    /**
     * Works like incrVarNameIndex but returns the finished name, using the bare name for suffix 0.
     */
    public String incrIndexAndGetVarName(String varName, String psiTypeText, boolean isParameter) {
        int nameIndex = incrVarNameIndex(varName, psiTypeText, isParameter);
        if (nameIndex == 0) {
            return varName;
        }
        return varName + nameIndex;
    }

    /**
     * Returns 0, 1, 2 on successive calls and does not depend on the variable name counters.
     */
    public int incrParameterIndex() {
        return parameterIndex.addAndGet(1);
    }

    public PyFunction getPyFunction() {
        return pyFunction;
    }

    public void setPyFunction(PyFunction pyFunction) {
        this.pyFunction = pyFunction;
    }
}

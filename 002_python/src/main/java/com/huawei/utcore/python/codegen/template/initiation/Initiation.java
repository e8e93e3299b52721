package com.huawei.utcore.python.codegen.template.initiation;

import com.huawei.utcore.common.utils.CommonContentUtil;
import com.huawei.utcore.python.codegen.template.initiation.data.ConstructorInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.DataInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.DictInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.EnumInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.ListInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.MockInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.NoneInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.PrimitiveInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.SetInitiation;
import com.huawei.utcore.python.codegen.template.initiation.data.TupleInitiation;
import com.huawei.utcore.python.codegen.template.model.TestFileMethod;
import com.huawei.utcore.python.utils.ConvertUtil;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.QualifiedName;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyNamedParameter;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyCollectionType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyUnionType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Entity class for storing initialization data.
 *
 */
public class Initiation {
    /**
     * Recursive builder of default test data for one parameter or mocked function. The result is
     * kept in dataInitiation.
     */
    private DataInitiation dataInitiation;

    private Type type;
    private int offset;

    /**
     * Classes whose constructor arguments are being built further up, so that a class holding
     * itself, such as a node holding its next node, gets None instead of endless recursion.
     */
    private final Set<PyClass> enclosingClasses = new HashSet<>();

    /**
     * Data storage entity construction method.
     *
     * @param psiElement psiElement
     */
    public Initiation(PsiElement psiElement) {
        // This is the text offset of the element's identifier, not the start of its full range.
        this.offset = psiElement.getTextOffset();
        // Other element kinds leave type null. This constructor never assigns FIELD or CLASS.
        if (psiElement instanceof PyParameter) {
            this.type = Type.PARAMETER;
        } else if (psiElement instanceof PyFunction) {
            this.type = Type.EXPRESSION;
        }
    }

    /**
     * Depending on the type information, generate initial data.
     *
     * @param pyElement       Parameter or function
     * @param typeEvalContext Type information
     * @param testFileMethod  testFileMethod
     * @param isParameterized whether the test is parameterized
     */
    public void setDataInitiation(PyElement pyElement, TypeEvalContext typeEvalContext,
                                  TestFileMethod testFileMethod, boolean isParameterized) {
        PyType pyType = PythonUtils.getPyType(typeEvalContext, pyElement);
        this.dataInitiation = dataInitiation(pyType, pyElement, typeEvalContext, testFileMethod, isParameterized);
    }

    /**
     * 1. The entry point.
     * 2. process special cases: functions, general types.
     * 3. Interaction with concrete initiation classes (for creation).
     *
     * @param pyType          type
     * @param pyElement       element
     * @param typeEvalContext context
     * @return DataInitiation
     */
    private DataInitiation dataInitiation(PyType pyType, PyElement pyElement, TypeEvalContext typeEvalContext,
                                          TestFileMethod testFileMethod, boolean isParameterized) {
        // 1. function
        if (pyElement instanceof PyFunction) {
            // Functions are always mocked, whatever pyType is, so this check must come first.
            return mockInitiation((PyFunction) pyElement, typeEvalContext);
        }
        // 2. general types
        // 2.1 pyType is null
        if (pyType == null) {
            return new NoneInitiation();
        }
        // 2.2 simple types
        if (PythonUtils.isSimpleType(pyType)) {
            return primitiveInitiation(pyType, pyElement, testFileMethod, isParameterized);
        }
        // 2.3 dict
        if (PythonUtils.isDict(pyType)) {
            return dictInitiation(pyType, pyElement, typeEvalContext, testFileMethod, isParameterized);
        }
        // 2.4 set
        if (PythonUtils.isSet(pyType)) {
            return setInitiation(pyType, pyElement, typeEvalContext, testFileMethod, isParameterized);
        }
        // 2.5 list
        if (PythonUtils.isList(pyType)) {
            return listInitiation(pyType, pyElement, typeEvalContext, testFileMethod, isParameterized);
        }
        // 2.6 tuple
        if (PythonUtils.isTuple(pyType)) {
            return tupleInitiation(pyType, pyElement, typeEvalContext, testFileMethod, isParameterized);
        }
        // 2.7 enum
        if ((pyType instanceof PyClassType) && PythonUtils.isEnum(pyType)) {
            // The first class attribute is used as the default member. For example, an enum Color
            // whose first attribute is RED gives "Color.RED". The enum must declare at least one
            // attribute.
            String defaultEnum = pyType.getName() + "."
                    + ((PyClassType) pyType).getPyClass().getClassAttributes().get(0).getName();
            return new EnumInitiation(defaultEnum);
        }
        // 2.8 union
        if (pyType instanceof PyUnionType) {
            PyUnionType pyUnionType = (PyUnionType) pyType;
            // Optional[Foo] becomes Foo here. A union with several non-None members stays a union
            // and goes to the constructor path under its own name.
            PyType unionType = pyUnionType.excludeNull();
            return constructorInitiation(unionType, pyElement, typeEvalContext, testFileMethod, isParameterized);
        }
        // 2.9 others
        return constructorInitiation(pyType, pyElement, typeEvalContext, testFileMethod, isParameterized);
    }

    /**
     * Mock initiation.
     *
     * @param pyFunction      function
     * @param typeEvalContext context
     * @return DataInitiation
     */
    private DataInitiation mockInitiation(PyFunction pyFunction, TypeEvalContext typeEvalContext) {
        MockInitiation mockInitiation = new MockInitiation();
        // Class method
        PyClass pyClass = pyFunction.getContainingClass();
        PsiFile psiFile = pyFunction.getContainingFile();
        QualifiedName qualifiedName = PythonUtils.getQualified(pyFunction, psiFile);
        List<String> components = new ArrayList<>(qualifiedName.getComponents());
        // A class method is mocked on its class, with the joined qualified path as fromPath. A
        // module-level function such as pkg.mod.func gets target "func" and fromPath "pkg.mod".
        if (pyClass != null) {
            mockInitiation.setTarget(pyClass.getName());
            mockInitiation.setFromPath(String.join(".", components));
        } else if (psiFile instanceof PyFile) {
            // General file method
            mockInitiation.setTarget(qualifiedName.getLastComponent());
            components.remove(components.size() - 1);
            mockInitiation.setFromPath(String.join(".", components));
        }
        // The quotes make the name a Python string literal in the generated code. For example, run
        // becomes "run".
        mockInitiation.setName("\"" + pyFunction.getName() + "\"");
        PyType pyType = PythonUtils.getPyType(typeEvalContext, pyFunction);
        mockInitiation.setMockValue(ConvertUtil.defaultStringValue(pyType));
        return mockInitiation;
    }

    /**
     * Initialize the list.
     *
     * @param pyType             pyType
     * @param pyElement          pyElement
     * @param typeEvalContext    typeEvalContext
     * @param testFileMethod     testFileMethod
     * @param needPrintParameter needPrintParameter
     * @return ListInitiation
     */
    private DataInitiation listInitiation(PyType pyType, PyElement pyElement, TypeEvalContext typeEvalContext,
                                          TestFileMethod testFileMethod, boolean needPrintParameter) {
        String value;
        if (pyType instanceof PyCollectionType) {
            PyCollectionType pyCollectionType = (PyCollectionType) pyType;
            List<PyType> list = pyCollectionType.getElementTypes();
            // Only the first element type is used, so the generated list always holds exactly one
            // element.
            PyType elementPyType = list.get(0);
            DataInitiation elementInitiation =
                    this.dataInitiation(elementPyType, null, typeEvalContext, testFileMethod, needPrintParameter);
            value = "[" + elementExpression(elementInitiation) + "]";
        } else {
            value = "[]";
        }
        String varName = getVarName(pyElement);
        return new ListInitiation(varName, value);
    }

    /**
     * Builds the expression for a collection element; class instances are written as constructor calls.
     *
     * @param elementInitiation elementInitiation
     * @return String
     */
    private String elementExpression(DataInitiation elementInitiation) {
        // A class instance inside a collection is written inline as a constructor call that uses
        // its parameter names. For example, Point with x and y gives "Point(x, y)".
        if (elementInitiation instanceof ConstructorInitiation) {
            ConstructorInitiation constructorInitiation = (ConstructorInitiation) elementInitiation;
            StringBuilder stringBuilder = new StringBuilder();
            String constructorParams = constructorInitiation.getConstructorParams().stream()
                    .map(DataInitiation::getVarName)
                    .collect(Collectors.joining(", "));
            stringBuilder.append(constructorInitiation.getShortType()).append("(").append(constructorParams)
                    .append(")");
            return stringBuilder.toString();
        }
        return elementInitiation.getVarName();
    }

    /**
     * Initialize the class constructor.
     *
     * @param pyType             pyType
     * @param pyElement          pyElement
     * @param typeEvalContext    typeEvalContext
     * @param testFileMethod     testFileMethod
     * @param needPrintParameter needPrintParameter
     * @return ConstructorInitiation
     */
    private DataInitiation constructorInitiation(PyType pyType, PyElement pyElement, TypeEvalContext typeEvalContext,
                                                 TestFileMethod testFileMethod, boolean needPrintParameter) {
        Optional<PyClass> pyClass = PythonUtils.getPyClass(pyType);
        if (pyClass.filter(enclosingClasses::contains).isPresent()) {
            return new NoneInitiation();
        }
        String varName = getVarName(pyElement);
        ConstructorInitiation constructorInitiation = new ConstructorInitiation(varName, pyType.getName());
        // A type with no resolvable class or no __init__ yields a constructor with no parameters.
        pyClass.flatMap(PythonUtils::getInit).ifPresent(
                function -> {
                    PythonUtils.getParameters(function).forEach(
                            parameter -> {
                                // Each __init__ parameter gets its own Initiation and is built
                                // recursively from its own type.
                                Initiation initiation = new Initiation(parameter);
                                initiation.enclosingClasses.addAll(enclosingClasses);
                                initiation.enclosingClasses.add(function.getContainingClass());
                                initiation.setDataInitiation(parameter, typeEvalContext, testFileMethod, needPrintParameter);
                                constructorInitiation.addConstructorParam(initiation.getDataInitiation());
                            });
                });
        return constructorInitiation;
    }

    /**
     * Initializes the collection of tuple.
     *
     * @param pyType             pyType
     * @param pyElement          pyElement
     * @param typeEvalContext    typeEvalContext
     * @param testFileMethod     testFileMethod
     * @param needPrintParameter needPrintParameter
     * @return TupleInitiation
     */
    private DataInitiation tupleInitiation(PyType pyType, PyElement pyElement, TypeEvalContext typeEvalContext,
                                           TestFileMethod testFileMethod, boolean needPrintParameter) {
        String value;
        if (pyType instanceof PyCollectionType) {
            PyCollectionType pyCollectionType = (PyCollectionType) pyType;
            List<PyType> list = pyCollectionType.getElementTypes();
            PyType elementPyType = list.get(0);
            DataInitiation elementInitiation =
                    this.dataInitiation(elementPyType, null, typeEvalContext, testFileMethod, needPrintParameter);
            // The trailing comma is required. "(x)" in Python is only a parenthesized value, while
            // "(x,)" is a one-element tuple.
            value = "(" + elementExpression(elementInitiation) + ",)";
        } else {
            value = "()";
        }
        String varName = getVarName(pyElement);
        return new TupleInitiation(varName, value);
    }

    /**
     * Get the name of the varName.
     *
     * @param pyElement pyElement
     * @return String
     */
    private String getVarName(PyElement pyElement) {
        String varName;
        // A named parameter keeps its name and a class is converted with camel2Snake. Anything
        // else, including null from nested collection elements, becomes "default".
        if (pyElement instanceof PyNamedParameter) {
            varName = pyElement.getName();
        } else if (pyElement instanceof PyClass) {
            varName = CommonContentUtil.camel2Snake(pyElement.getName());
        } else {
            varName = "default";
        }
        return varName;
    }

    /**
     * Initialize the collection of dict.
     *
     * @param pyType             pyType
     * @param pyElement          pyElement
     * @param typeEvalContext    typeEvalContext
     * @param testFileMethod     testFileMethod
     * @param needPrintParameter needPrintParameter
     * @return DictInitiation
     */
    private DataInitiation dictInitiation(PyType pyType, PyElement pyElement, TypeEvalContext typeEvalContext,
                                          TestFileMethod testFileMethod, boolean needPrintParameter) {
        String value;
        if (pyType instanceof PyCollectionType) {
            PyCollectionType pyCollectionType = (PyCollectionType) pyType;
            List<PyType> list = pyCollectionType.getElementTypes();
            PyType keyPyType = list.get(0);
            DataInitiation keyElement =
                    this.dataInitiation(keyPyType, null, typeEvalContext, testFileMethod, needPrintParameter);
            // Dict element types are read as key at index 0 and value at index 1. For example,
            // Dict[str, int] gives one entry, "{key: value}".
            PyType valuePyType = list.get(1);
            DataInitiation valueElement =
                    this.dataInitiation(valuePyType, null, typeEvalContext, testFileMethod, needPrintParameter);
            value = "{" + elementExpression(keyElement) + ": " + elementExpression(valueElement) + "}";
        } else {
            value = "{}";
        }
        String varName = getVarName(pyElement);
        return new DictInitiation(varName, value);
    }

    /**
     * Initialization of the collection.
     *
     * @param pyType             pyType
     * @param pyElement          pyElement
     * @param typeEvalContext    typeEvalContext
     * @param testFileMethod     testFileMethod
     * @param needPrintParameter needPrintParameter
     * @return SetInitiation
     */
    private DataInitiation setInitiation(PyType pyType, PyElement pyElement, TypeEvalContext typeEvalContext,
                                         TestFileMethod testFileMethod, boolean needPrintParameter) {
        String value;
        if (pyType instanceof PyCollectionType) {
            PyCollectionType pyCollectionType = (PyCollectionType) pyType;
            List<PyType> list = pyCollectionType.getElementTypes();
            PyType elementPyType = list.get(0);
            DataInitiation elementInitiation =
                    this.dataInitiation(elementPyType, null, typeEvalContext, testFileMethod, needPrintParameter);
            // Braces holding an element form a set literal, whereas an empty "{}" would be a dict.
            // That is why the untyped case falls back to {None}.
            value = "{" + elementExpression(elementInitiation) + "}";
        } else {
            // The default number of elements is 1.
            // Because the user is not required to enter a number or derive a number, and the set needs to contain at
            // least one element
            value = "{None}";
        }
        String varName = getVarName(pyElement);
        return new SetInitiation(varName, value);
    }

    /**
     * Simple data type initialization.
     *
     * @param pyType         pyType
     * @param pyElement      psiElement
     * @param testFileMethod testFileMethod
     * @param needPrintParam needPrintParam
     * @return PrimitiveInitiation
     */
    private DataInitiation primitiveInitiation(PyType pyType, PyElement pyElement, TestFileMethod testFileMethod,
                                               boolean needPrintParam) {
        String value;
        // In parameterized mode the argument becomes a variable name, and its default value is
        // appended to the method's parameter values in the same step, so names and values stay
        // paired by position.
        if (needPrintParam) {
            // pytest parameterized
            value = getVarName(pyElement);
            value = testFileMethod.incrIndexAndGetVarName(value, pyType.getName(), true);
            testFileMethod.addParamValue(ConvertUtil.defaultStringValue(pyType));
        } else {
            // Without parameterization the default literal is written directly into the call.
            value = ConvertUtil.defaultStringValue(pyType);
        }
        return new PrimitiveInitiation(value);
    }

    public DataInitiation getDataInitiation() {
        return dataInitiation;
    }

    public Type getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Storage Type Enumeration
     */
    public enum Type {
        /**
         * Parameter
         */
        PARAMETER,

        /**
         * Global attribute
         */
        FIELD,

        /**
         * attribute-based expression
         */
        EXPRESSION,

        /**
         * class
         */
        CLASS
    }
}

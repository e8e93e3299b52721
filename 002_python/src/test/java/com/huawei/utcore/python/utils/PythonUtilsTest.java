/*
 * Pins down the type and name resolution that generation relies on, using the sample project and a
 * deep-insight type context. kind renders each PythonUtils type verdict as one comparable string.
 * Other tests check constructor parameters, qualified names through a re-export, callees from
 * parseContext, and which functions the existing test file leaves uncovered.
 */
package com.huawei.utcore.python.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.common.bean.TestFrameworkEnum;
import com.huawei.utcore.python.SamplePyProject;
import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.types.PyCollectionType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyUnionType;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules generation rests on: parameter and return types, and names resolved across modules and into the
 * standard library.
 */
class PythonUtilsTest {
    @TempDir
    Path folder;

    private SamplePyProject sample;

    private TypeEvalContext context;

    @BeforeEach
    void setUp() throws Exception {
        sample = SamplePyProject.create(folder);
        context = TypeEvalContext.deepCodeInsight(sample.project());
    }

    /** How the templates see a type: its kind by the PythonUtils tests, its name, its element or member names. */
    private static String kind(PyType type) {
        if (type == null) {
            return "unknown";
        }
        if (type instanceof PyUnionType) {
            return "union " + ((PyUnionType) type).getMembers().stream().map(PyType::getName).collect(Collectors.joining("|"));
        }
        String kind = PythonUtils.isSimpleType(type) ? "simple" : PythonUtils.isList(type) ? "list"
            : PythonUtils.isDict(type) ? "dict" : PythonUtils.isSet(type) ? "set" : PythonUtils.isTuple(type) ? "tuple"
            : PythonUtils.isEnum(type) ? "enum" : PythonUtils.isNone(type) ? "none" : "class";
        String elements = type instanceof PyCollectionType ? ((PyCollectionType) type).getElementTypes().stream()
            .map(PyType::getName).collect(Collectors.joining(",", "[", "]")) : "";
        return kind + " " + type.getName() + elements;
    }

    private Map<String, String> parameterKinds(String path, String... functions) {
        // Insertion order keeps parameters in declaration order. Parameter names repeated across
        // functions would overwrite each other; the listed functions use distinct names.
        Map<String, String> kinds = new LinkedHashMap<>();
        for (String name : functions) {
            for (PyParameter parameter : sample.function(path, name).getParameterList().getParameters()) {
                kinds.put(parameter.getName(), kind(PythonUtils.getPyType(context, parameter.getAsNamed())));
            }
        }
        return kinds;
    }

    private String returnKind(String path, String name) {
        return kind(PythonUtils.getPyType(context, sample.function(path, name)));
    }

    @Test
    void typesComeFromAnnotationsDefaultsAndReturns() {
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("ratio", "simple float");
        expected.put("label", "simple str");
        expected.put("active", "simple bool");
        expected.put("items", "list list[Item]");
        expected.put("prices", "dict dict[str,float]");
        expected.put("tags", "set set[str]");
        expected.put("pair", "tuple tuple[int]");
        expected.put("color", "enum Color");
        expected.put("item", "class Item");
        expected.put("note", "union str|None");
        expected.put("times", "simple int");
        Map<String, String> actual = parameterKinds("calc.py", "describe", "totals", "paint");
        assertEquals(expected, actual);
        assertEquals(Map.of("self", "class Item", "rate", "simple float"), parameterKinds("shop/models.py", "discounted"));
        assertEquals("simple int", returnKind("calc.py", "add"));
        assertEquals("union int|str", returnKind("calc.py", "paint"));
        assertEquals("none None", returnKind("calc.py", "log"));
        assertEquals("union Item|None", returnKind("shop/core/pricing.py", "cheapest"));
    }

    @Test
    void namesResolveAcrossModulesAndIntoTheStandardLibrary() {
        PyFunction paint = sample.function("calc.py", "paint");
        PyParameter[] parameters = paint.getParameterList().getParameters();
        // Color(Enum): Enum comes from the interpreter's enum module
        assertTrue(PythonUtils.isEnum(PythonUtils.getPyType(context, parameters[0].getAsNamed())));
        PyType item = PythonUtils.getPyType(context, parameters[1].getAsNamed());
        assertFalse(PythonUtils.isEnum(item));
        // The expected set holds only name and price, so self is not among the parameters returned
        // for __init__.
        assertEquals(Set.of("name", "price"), PythonUtils.getPyClass(item).flatMap(PythonUtils::getInit)
            .map(init -> PythonUtils.getParameters(init).stream().map(PyParameter::getName).collect(Collectors.toSet()))
            .orElseThrow());
        // pricing imports Item from the package shop, which re-exports it from shop.models
        PyType reExported = ((PyCollectionType) PythonUtils.getPyType(context,
            sample.function("shop/core/pricing.py", "cheapest").getParameterList().getParameters()[0].getAsNamed()))
            .getElementTypes().get(0);
        // pricing.py imports Item from shop, yet the declaration resolves to shop.models.
        assertEquals("shop.models", qualifiedName(reExported.getDeclarationElement()));
        assertEquals("shop.core.pricing", qualifiedName(sample.function("shop/core/pricing.py", "cheapest")));
        assertEquals("calc", qualifiedName(paint));
        // callees: same module, builtins, and a method of an instance kept in self.first = Item(...)
        assertEquals(Set.of("describe method", "add method", "str class"), callees("calc.py", "report"));
        assertEquals(Set.of("discounted method"), callees("shop/core/pricing.py", "first_price"));
    }

    private static String qualifiedName(PsiElement element) {
        return PythonUtils.getQualifiedName(element, element.getContainingFile());
    }

    private Set<String> callees(String path, String name) {
        return PythonPreProcessUtil.parseContext(sample.function(path, name), TestFrameworkEnum.PYTEST).getCallees()
            .stream().map(callee -> callee.get("name") + " " + callee.get("type")).collect(Collectors.toSet());
    }

    @Test
    void testFunctionsAndUncoveredFunctionsFollowTheTestFile() throws Exception {
        Files.createDirectories(folder.resolve("tests"));
        // A test file with test_add marks add as covered, so the rest come back in source order.
        // The test file itself yields no functions from getAllFunctions.
        Files.writeString(folder.resolve("tests/test_calc.py"), "def test_add():\n    assert True\n");
        assertEquals(List.of("describe", "totals", "paint", "log", "report"),
            PythonUtils.getUncoveredFunctions(sample.file("calc.py")).stream().map(PyFunction::getName)
                .collect(Collectors.toList()));
        assertTrue(PythonUtils.getAllFunctions(sample.file("tests/test_calc.py")).isEmpty());
    }
}

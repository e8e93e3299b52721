/*
 * Checks the test-file model's import list and the variable naming of a test method, with no
 * project or PSI involved.
 */
package com.huawei.utcore.python.codegen.template.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TestFileModelTest {
    /**
     * Sets only the name and import; the value is left unset.
     */
    private static TestFileVariable variable(String name, String longClass) {
        TestFileVariable variable = new TestFileVariable();
        variable.setVarName(name);
        variable.setLongClass(longClass);
        return variable;
    }

    @Test
    void importsSkipBlankAndTypeVariablesAndKeepFirstOrder() {
        TestFileModel model = new TestFileModel();
        // The blank import and the "T" import are dropped, and the field adds its longClass as an
        // import. The repeated pytest import keeps its first position, so the order is pytest then
        // Shape.
        model.addImport("import pytest");
        model.addImport(" ");
        model.addImport("T");
        model.addField(variable("shape", "from pkg.shapes import Shape"));
        model.addImport("import pytest");
        assertEquals(List.of("import pytest", "from pkg.shapes import Shape"), List.copyOf(model.getImports()));
    }

    @Test
    void variableNamesCountUpAndShiftPastGlobals() {
        TestFileModel model = new TestFileModel();
        // A global field named shape makes that name taken for every method of the model.
        model.addField(variable("shape", null));
        TestFileMethod method = new TestFileMethod(model);
        // The first use of x keeps its name and the second gets suffix 1. Both calls pass true, so
        // both names are recorded as parameters.
        assertEquals("x", method.incrIndexAndGetVarName("x", "int", true));
        assertEquals("x1", method.incrIndexAndGetVarName("x", "int", true));
        assertEquals(List.of("x", "x1"), method.getParameters());
        // shape is taken by the global, so the local becomes shape1. It passes false, so it is not
        // recorded as a parameter; getVarName("shape") still answers "shape".
        assertEquals("shape1", method.incrIndexAndGetVarName("shape", "Shape", false));
        assertEquals("shape", method.getVarName("shape"));
        assertEquals("shape2", method.incrIndexAndGetVarName("shape", "Shape", true));
        assertEquals(List.of("x", "x1", "shape2"), method.getParameters());
        // The parameter index starts at 0 on its first call, apart from the three parameter names
        // recorded above.
        assertEquals(0, method.incrParameterIndex());
    }
}

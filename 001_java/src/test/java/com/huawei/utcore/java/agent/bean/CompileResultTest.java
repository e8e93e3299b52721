/*
 * Builds a throwaway project holding a Calculator source and one test file, collects the compile
 * result from the test file's PSI, and checks the exit code, problem text, number of test cases,
 * number of problems and number of cases that have a problem. A clean sample yields zeros, while
 * the broken template shows that problems inside test methods count only against those methods and
 * a problem at class level counts against every case.
 */
package com.huawei.utcore.java.agent.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.java.JavaProjects;
import com.intellij.openapi.project.Project;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

/**
 * Compile results of test files: exit code, problem text and the case and problem counts.
 */
class CompileResultTest {
    private static final String TEST_FILE = "src/test/java/demo/BrokenTest.java";

    private static final String BROKEN = "package demo;\n"
        + "import org.junit.jupiter.api.Test;\n"
        + "class BrokenTest {\n"
        + "    %s\n"
        + "    @Test\n"
        + "    void first() {\n"
        + "        int x = \"text\";\n"
        + "        undefined();\n"
        + "    }\n"
        + "    @Test\n"
        + "    void second() {\n"
        + "        new Calculator().missing();\n"
        + "    }\n"
        + "    @Test\n"
        + "    void third() {\n"
        + "        new Calculator().add(1, 2);\n"
        + "    }\n"
        + "}\n";

    @TempDir
    Path folder;

    /**
     * Each test gets its own temp folder, and the result is taken from the test file's PSI, not
     * from a build.
     */
    private CompileResult compile(String testText) throws Exception {
        Project project = JavaProjects.project(folder, "src/main/java/demo/Calculator.java", JavaProjects.CALCULATOR,
            TEST_FILE, testText);
        return CompileResult.collectCompileResult(JavaProjects.psi(project, TEST_FILE));
    }

    @Test
    void cleanFileHasNoProblems() throws Exception {
        CompileResult result = compile(JavaProjects.CALCULATOR_TEST);
        assertEquals(0, result.getExitCode());
        assertEquals("", result.getCompileMessage());
        // The clean sample has three @Test methods, so the case count is 3 even with no problems.
        assertEquals(3, result.getTestCaseCount());
        assertEquals(0, result.getCompileErrorCount());
        assertEquals(0, result.getCompileErrorCaseCount());
    }

    @Test
    void problemsInsideTestMethodsFailOnlyThoseCases() throws Exception {
        CompileResult result = compile(String.format(BROKEN, ""));
        // Three problems but only first() and second() contain them, so 2 of the 3 cases count as
        // failing.
        assertEquals(1, result.getExitCode());
        assertEquals(3, result.getTestCaseCount());
        assertEquals(3, result.getCompileErrorCount());
        assertEquals(2, result.getCompileErrorCaseCount());
        String[] lines = result.getCompileMessage().split("\n");
        // The message holds one line per problem in the form "line L, column C: text", and the
        // first line is the earliest problem.
        assertTrue(lines[0].startsWith("line 7, column 17: incompatible types"), lines[0]);
        assertTrue(result.getCompileMessage().contains("line 8, column 9: cannot find symbol"));
        assertTrue(result.getCompileMessage().contains("line 12, column 25: cannot find symbol"));
    }

    @Test
    void problemOutsideTestMethodsFailsEveryCase() throws Exception {
        // An unresolved field type adds a fourth problem outside any test method, and that raises
        // the failing-case count to all three cases.
        CompileResult result = compile(String.format(BROKEN, "private Unknown helper;"));
        assertEquals(4, result.getCompileErrorCount());
        assertEquals(3, result.getCompileErrorCaseCount());
    }
}

/*
 * Builds a project from files in a temp folder and checks two things. suggestModuleForTests
 * returns the given module, whether or not a test source root exists. getTestSourcesVf, given a
 * main source file, returns the test source roots, or an empty list when the project has none.
 */
package com.huawei.utcore.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.utcore.java.JavaProjects;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Test source roots of Java project folders, with and without one.
 */
class TestSourceUtilTest {
    @Test
    void findsTheTestSourceRoot(@TempDir Path folder) throws Exception {
        Project project = JavaProjects.project(folder, "src/main/java/demo/Calculator.java", JavaProjects.CALCULATOR,
            "src/test/java/demo/CalculatorTest.java", JavaProjects.CALCULATOR_TEST,
            "build/generated/src/test/java/demo/Gen.java", "package demo;");
        // The assertions use the first module the manager reports.
        Module module = ModuleManager.getInstance(project).getModules()[0];
        assertEquals(module, TestSourceUtil.suggestModuleForTests(project, module));
        List<VirtualFile> roots = TestSourceUtil.getTestSourcesVf(JavaProjects.psi(project, "src/main/java/demo/Calculator.java"));
        // Only src/test/java is expected; the generated folder under build is not a test root even
        // though its path ends in src/test/java.
        assertEquals(List.of(folder.resolve("src/test/java").toFile()),
            roots.stream().map(VirtualFile::toFile).collect(Collectors.toList()));
    }

    @Test
    void findsNoneWithoutTestSourceRoot(@TempDir Path folder) throws Exception {
        Project project = JavaProjects.project(folder, "src/main/java/demo/Calculator.java", JavaProjects.CALCULATOR);
        Module module = ModuleManager.getInstance(project).getModules()[0];
        assertEquals(module, TestSourceUtil.suggestModuleForTests(project, module));
        // Without a test root the result is an empty list, not null.
        assertEquals(List.of(), TestSourceUtil.getTestSourcesVf(JavaProjects.psi(project, "src/main/java/demo/Calculator.java")));
    }
}

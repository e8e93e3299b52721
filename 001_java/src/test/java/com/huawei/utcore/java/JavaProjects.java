package com.huawei.utcore.java;

import com.huawei.utcore.common.utils.FileUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Java project folders for the tests: sources written into a folder opened as a project.
 */
public final class JavaProjects {
    /** A class under test, with a line per statement. */
    public static final String CALCULATOR = "package demo;\n\npublic class Calculator {\n"
        + "    public int add(int a, int b) {\n        return a + b;\n    }\n\n"
        + "    public int twice(int a) {\n        return a * 2;\n    }\n}\n";

    /** Tests of it: adds and onlyRuns pass, addsWrongly fails; onlyRuns asserts nothing. */
    public static final String CALCULATOR_TEST = "package demo;\n\n"
        + "import static org.junit.jupiter.api.Assertions.assertEquals;\n\nimport org.junit.jupiter.api.Test;\n\n"
        + "class CalculatorTest {\n"
        + "    @Test\n    void adds() {\n        assertEquals(5, new Calculator().add(2, 3));\n    }\n\n"
        + "    @Test\n    void addsWrongly() {\n        assertEquals(4, new Calculator().add(2, 3));\n    }\n\n"
        + "    @Test\n    void onlyRuns() {\n        new Calculator().add(1, 1);\n    }\n}\n";

    private JavaProjects() {
    }

    /** Opens the folder as a project after writing the files, given as path and text pairs. */
    public static Project project(Path folder, String... pathsAndTexts) throws IOException {
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            Path file = folder.resolve(pathsAndTexts[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, pathsAndTexts[i + 1]);
        }
        return new ProjectImpl(folder.toFile());
    }

    public static PsiFile psi(Project project, String path) {
        return FileUtils.getPsiFile(Path.of(project.getBasePath(), path).toString(), project);
    }

    /** The methods of the file's first class, by name. */
    public static Map<String, PsiMethod> methods(PsiFile file) {
        return Arrays.stream(((PsiJavaFile) file).getClasses()[0].getMethods())
            .collect(Collectors.toMap(PsiMethod::getName, Function.identity()));
    }
}

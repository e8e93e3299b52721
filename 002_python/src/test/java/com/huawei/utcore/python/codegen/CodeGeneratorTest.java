/*
 * Generates and writes tests for a top-level module and for a module two packages deep, waiting
 * for the writes to finish. It then checks that the test files and the created package marker
 * files stay inside the tests root, and that the project records that root.
 */
package com.huawei.utcore.python.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.common.log.UserActionType;
import com.huawei.utcore.python.SamplePyProject;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.utils.TestSourceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.jetbrains.python.psi.PyFile;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodeGeneratorTest {
    @TempDir
    Path folder;

    @Test
    void writtenTestsAndInitFilesStayUnderTheTestRoot() throws Throwable {
        // The project sits one level below the temporary folder so that the folder above it can be
        // checked for a stray __init__.py too.
        Path root = folder.resolve("project");
        SamplePyProject sample = SamplePyProject.create(root);
        for (String path : new String[] {"calc.py", "shop/core/pricing.py"}) {
            PyFile pyFile = sample.file(path);
            PythonTestModel model = PythonTestModel.createByPyFile(pyFile, false).orElseThrow();
            CodeGeneratorFactory.getCodeGenerator(pyFile, model, false).generateAndWrite(UserActionType.RIGHT_CLICK);
            ((ApplicationImpl) ApplicationManager.getApplication()).waitForIdle();
        }
        // toRealPath resolves symbolic links in the temporary path so the string compare at the
        // end matches the stored root. It also fails early if tests was never created.
        Path tests = root.resolve("tests").toRealPath();
        assertTrue(Files.readString(tests.resolve("test_calc.py")).contains("def test_add():"));
        // shop/core/pricing.py lands in tests/core: the top package shop is dropped and core is
        // kept.
        assertTrue(Files.readString(tests.resolve("core/test_pricing.py")).contains("from shop.core.pricing import cheapest"));
        assertTrue(Files.exists(tests.resolve("core/__init__.py")));
        // Only the nested core folder gets an __init__.py; the tests root, the project and its
        // parent get none.
        for (Path outside : new Path[] {tests, root, folder}) {
            assertFalse(Files.exists(outside.resolve("__init__.py")), outside.toString());
        }
        assertEquals(tests.toString(), TestSourceUtil.getTestSourceRoot(sample.project()));
    }
}

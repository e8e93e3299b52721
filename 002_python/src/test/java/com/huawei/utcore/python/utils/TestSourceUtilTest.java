/*
 * Checks where generated test files go: tests under the project, mirroring packages below the top
 * one, and a replaced test root once one is set.
 */
package com.huawei.utcore.python.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.utcore.python.SamplePyProject;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestSourceUtilTest {
    @TempDir
    Path folder;

    @Test
    void targetFolderKeepsThePackagesBelowTheTopOne() throws Exception {
        SamplePyProject sample = SamplePyProject.create(folder);
        // Canonical paths resolve links in the temporary folder so the string comparisons match.
        File tests = folder.resolve("tests").toFile().getCanonicalFile();
        // Both a top-level module and a module of the top package shop map to tests itself. Only
        // core, below shop, gets its own subfolder.
        assertEquals(tests.getPath(), TestSourceUtil.getTargetFolder(sample.file("calc.py")));
        assertEquals(tests.getPath(), TestSourceUtil.getTargetFolder(sample.file("shop/models.py")));
        assertEquals(new File(tests, "core").getPath(), TestSourceUtil.getTargetFolder(sample.file("shop/core/pricing.py")));
        File unit = folder.resolve("unit").toFile().getCanonicalFile();
        // The new root is set without creating the folder first, and the mirroring rule still
        // holds under it.
        TestSourceUtil.setTestSourceRoot(sample.project(), unit.getPath());
        assertEquals(new File(unit, "core").getPath(), TestSourceUtil.getTargetFolder(sample.file("shop/core/pricing.py")));
    }
}

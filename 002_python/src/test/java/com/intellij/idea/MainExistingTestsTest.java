/*
 * Drives GeneratePyTestAction through the launcher against a sample project whose
 * tests/test_calc.py already holds a test of add. Each test then checks what the launcher printed
 * and the files left on disk. Before each test, setUp points idea.config.path into the temporary
 * folder and writes the old test file, so every test starts from the same existing file. Dialog
 * answers are passed as --press and --set arguments. The static run helper captures standard
 * output around Main.run, fails on a non-zero exit code and returns the capture; the markers and
 * settings tests import it too.
 */
package com.intellij.idea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.python.SamplePyProject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A test file already there (overwrite, merge/append) and a whole folder, run through the launcher. */
class MainExistingTestsTest {
    /**
     * One existing test of add: the merge tests expect it kept exactly once, and the overwrite
     * test expects its assert to be gone.
     */
    private static final String OLD_TEST = "import pytest\n\nfrom calc import add\n\n\ndef test_add():\n    assert add(1, 2) == 3\n";

    @TempDir
    Path root;

    private SamplePyProject sample;

    private Path testFile;

    @BeforeEach
    void setUp() throws Exception {
        System.setProperty("idea.config.path", root.resolve("config").toString());
        sample = SamplePyProject.create(root);
        testFile = root.resolve("tests/test_calc.py");
        Files.createDirectories(testFile.getParent());
        Files.writeString(testFile, OLD_TEST);
    }

    /** Runs the launcher, gives what it printed; fails on a non-zero exit code. */
    static String run(String... args) throws Exception {
        // Kept so the finally block restores the real stream even when the exit-code assertion
        // fails; otherwise later output would go into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            // The captured output is the failure message, so a non-zero exit shows what the
            // launcher printed.
            assertEquals(0, Main.run(args), buffer.toString(StandardCharsets.UTF_8));
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        out.print(printed);
        return printed;
    }

    @Test
    void overwriteReplacesTheTestFile() throws Exception {
        String printed = run(root.toString(), "action", "GeneratePyTestAction", "calc.py", "--press", "Select All",
            "--press", "Overwrite");

        // The existing test file makes the launcher show this dialog before writing; Overwrite
        // then replaces the whole file.
        assertTrue(printed.contains("[dialog] Test File Exists"), printed);
        String text = Files.readString(testFile);
        assertFalse(text.contains("assert add(1, 2) == 3"), text);
        assertTrue(text.startsWith("# -*- coding: utf-8 -*-") && text.contains("def test_describe():"), text);
        sample.assertValidPython(text);
    }

    @Test
    void mergeAppendsTestsOfUntestedFunctionsAndTheirImports() throws Exception {
        String printed = run(root.toString(), "action", "GeneratePyTestAction", "calc.py", "--press", "Select All",
            "--press", "Merge/Append");

        // Only functions without a test are listed: describe is offered and checked, while add,
        // already tested by test_add, must be absent.
        assertTrue(printed.contains("[x] describe(ratio, label, active)"), printed);
        assertFalse(printed.contains("add(a, b)"), "a tested function is not offered: " + printed);
        String text = Files.readString(testFile);
        // The new from import goes in before the first from line, below import pytest.
        assertTrue(text.startsWith("import pytest\n\nfrom shop.models import Item\n"), "before the first from: " + text);
        assertTrue(text.indexOf("from calc import describe\n") < text.indexOf("from calc import add"), text);
        assertTrue(text.contains("\n\ndef test_add():\n    assert add(1, 2) == 3\n\n\ndef test_describe():"), text);
        // Splitting on the def gives one more piece than there are matches, so a count of one
        // means test_add was not duplicated.
        assertEquals(1, text.split("def test_add\\(").length - 1, text);
        sample.assertValidPython(text);
        long firstNewLine = text.substring(0, text.indexOf("def test_describe")).lines().count() + 1;
        assertTrue(printed.contains("[highlight] " + testFile + ":"), printed);
        // The piece after the first colon is the line number only when the path holds no colon.
        assertTrue(printed.lines().filter(line -> line.startsWith("[highlight] "))
            .allMatch(line -> Integer.parseInt(line.split(":")[1]) > firstNewLine), "new functions highlighted: " + printed);
    }

    @Test
    void mergeIntoAFileWithoutFromImportsOrIntoANonPythonFile() throws Exception {
        // An existing file with plain imports only: the next assertion expects the merged from
        // imports at the very top, above import pytest.
        Files.writeString(testFile, "import pytest\nimport calc\n\n\ndef test_add():\n    assert calc.add(1, 2) == 3\n");
        run(root.toString(), "action", "GeneratePyTestAction", "calc.py", "--press", "Select All", "--press", "Merge/Append");
        String text = Files.readString(testFile);
        assertTrue(text.startsWith("from ") && text.contains("\nimport pytest\nimport calc\n\n\ndef test_add():\n"), text);
        assertTrue(text.contains("\n\n\ndef test_describe():"), text);
        sample.assertValidPython(text);

        // A test file that is not Python: merging into it must leave its text unchanged and end
        // with an error notification.
        Path textFile = root.resolve("tests/test_calc.txt");
        Files.writeString(textFile, "x = 1\n");
        String printed = run(root.toString(), "action", "GeneratePyTestAction", "calc.py", "--press", "Select All",
            "--set", "Test file name=test_calc.txt", "--press", "Merge/Append");
        assertEquals("x = 1\n", Files.readString(textFile));
        assertTrue(printed.contains("[notification ERROR] Failed to generate unit tests: calc.py"), printed);
    }

    @Test
    void folderGetsTestsForEachFileWithoutAny() throws Exception {
        Path modelsTest = root.resolve("tests/test_models.py");
        String tested = "from shop.models import Item\n\n\ndef test_discounted():\n    assert Item('a', 2.0).discounted(0.5) == 1.0\n";
        Files.writeString(modelsTest, tested);

        String printed = run(root.toString(), "action", "GeneratePyTestAction", "shop");

        assertEquals(tested, Files.readString(modelsTest), "a file with a test is skipped");
        Path pricingTest = root.resolve("tests/core/test_pricing.py");
        String text = Files.readString(pricingTest);
        assertTrue(text.contains("def test_cheapest():") && text.contains("def test_first_price():"), text);
        sample.assertValidPython(text);
        assertTrue(Files.isRegularFile(root.resolve("tests/core/__init__.py")));
        assertEquals(OLD_TEST, Files.readString(testFile), "calc.py is outside the folder");
        // Only one editor line: of all the files generated, only the pricing test is opened.
        assertEquals(1, printed.lines().filter(line -> line.startsWith("[editor]")).count(), printed);
        assertTrue(printed.contains("[editor] " + pricingTest + ":"), "the last one is opened: " + printed);
    }
}

/*
 * Runs the launcher's markers, click, inspect, fix and settings commands, and the settings action,
 * on a calc.py whose add is tested and whose sub is not. Each test reuses run from
 * MainExistingTestsTest and filters its output with lines. The settings test switches the
 * config-path and platform-prefix system properties and sets both back before it ends.
 */
package com.intellij.idea;

import static com.intellij.idea.MainExistingTestsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Gutter markers, the missing-test inspection and its fix, the settings page, run through the launcher. */
class MainMarkersInspectionSettingsTest {
    @TempDir
    Path root;

    private Path testFile;

    @BeforeEach
    void setUp() throws Exception {
        System.setProperty("idea.config.path", root.resolve("config").toString());
        Files.writeString(root.resolve("calc.py"), "def add(a: int, b: int) -> int:\n    return a + b\n\n\n"
            + "def sub(a: int, b: int) -> int:\n    def inner(y):\n        return y\n    return inner(a) - b\n");
        testFile = root.resolve("tests/test_calc.py");
        Files.createDirectories(testFile.getParent());
        Files.writeString(testFile, "from calc import add\n\n\ndef test_add():\n    assert add(1, 2) == 3\n");
    }

    private List<String> lines(String printed, String prefix) {
        return printed.lines().filter(line -> line.matches(prefix + ".*")).collect(Collectors.toList());
    }

    @Test
    void markersNavigateToTestsOrOpenTheDialogForTheirFunction() throws Exception {
        assertEquals(List.of("0: line 1: Open unit test -> test_calc.py:4", "1: line 5: Generate Unit Tests"),
            lines(run(root.toString(), "markers", "calc.py"), "\\d+: line "));
        assertTrue(run(root.toString(), "click", "calc.py", "0").contains("[editor] " + testFile + ":4"));

        // Clicking marker 1 opens the generation dialog with sub checked; Merge/Append then adds
        // test_sub beside test_add.
        String printed = run(root.toString(), "click", "calc.py", "1", "--press", "Merge/Append");
        assertTrue(printed.contains("[dialog]   [x] sub(a, b)"), printed);
        String text = Files.readString(testFile);
        assertTrue(text.contains("def test_add():") && text.contains("def test_sub():"), text);
    }

    @Test
    void inspectionReportsFunctionsWithoutTestsAndItsFixWritesTheTest() throws Exception {
        assertEquals(List.of("0: line 5: Unit test not found: sub"), lines(run(root.toString(), "inspect", "calc.py"), "\\d+: "));

        // The fix opens the dialog with sub as its only function, which the next assertion expects
        // as Selected:1/1.
        String printed = run(root.toString(), "fix", "calc.py", "0", "--press", "Merge/Append");
        assertTrue(printed.contains("[dialog]   Selected:1/1"), printed);
        assertTrue(Files.readString(testFile).contains("def test_sub():"));
        // With test_sub written, the inspection has nothing left to report.
        assertEquals(List.of(), lines(run(root.toString(), "inspect", "calc.py"), "\\d+: "));
    }

    @Test
    void settingsPageSwitchesMarkersAndInspectionOffOnlyInPyCharm() throws Exception {
        String page = run(root.toString(), "settings", "UTBot-Python", "--set", "Show unit test gutter icons=disabled");
        assertTrue(page.contains("[dialog]   Mark functions without unit tests: enabled"), page);
        assertTrue(page.contains("[dialog]   Show unit test gutter icons: disabled"), page);
        // The setting is stored in this options file under the config folder.
        assertTrue(Files.readString(root.resolve("config/options/other.properties")).contains("mark_key=disabled"));
        // With gutter icons off there are no markers at all, not even for add.
        assertEquals(List.of(), lines(run(root.toString(), "markers", "calc.py"), "\\d+: "));
        // Another config folder has its own settings; back in the first, they are read again from its file.
        System.setProperty("idea.config.path", root.resolve("other").toString());
        assertTrue(run(root.toString(), "settings", "UTBot-Python", "--cancel").contains("gutter icons: enabled"));
        System.setProperty("idea.config.path", root.resolve("config").toString());

        // The action opens the same page; the gutter setting changed above stays disabled.
        page = run(root.toString(), "action", "ShowUTBotPythonSettingAction", "calc.py",
            "--set", "Mark functions without unit tests=disabled");
        assertTrue(page.contains("[dialog]   Show unit test gutter icons: disabled"), page);
        assertTrue(page.contains("[dialog]   Mark functions without unit tests: disabled"), page);
        assertEquals(List.of(), lines(run(root.toString(), "inspect", "calc.py"), "\\d+: "));

        // Under the Idea prefix, both the page and the action are hidden; the property is cleared
        // in finally so it does not reach later tests.
        System.setProperty("idea.platform.prefix", "Idea");
        try {
            assertTrue(run(root.toString(), "settings", "UTBot-Python").contains("[settings] no settings page named"));
            assertTrue(run(root.toString(), "action", "ShowUTBotPythonSettingAction", "calc.py")
                .contains("[action] ShowUTBotPythonSettingAction is hidden"));
        } finally {
            System.clearProperty("idea.platform.prefix");
        }
    }
}

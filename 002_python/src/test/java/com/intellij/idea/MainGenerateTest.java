/*
 * Writes a two-function module, shop/cart.py, runs GeneratePyTestAction on it once with every
 * dialog answer given as --set or --press arguments, and checks the test file and workspace file
 * that the run leaves.
 */
package com.intellij.idea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainGenerateTest {
    @TempDir
    Path project;

    @Test
    void generateActionWritesTheTestFileOfTheSelectedFunctions() throws Exception {
        System.setProperty("idea.config.path", project.resolve("config").toString());
        Files.createDirectories(project.resolve("shop"));
        Files.writeString(project.resolve("shop/__init__.py"), "");
        Files.writeString(project.resolve("shop/cart.py"), "def price(count: int, unit: float = 2.5) -> float:\n"
            + "    return count * unit\n\n\nclass Cart:\n    def size(self, items: list) -> int:\n        return len(items)\n");

        // The search value size comes before Select All; the assertions below expect test_size to
        // be written and no test_price.
        int code = Main.run(project.toString(), "action", "GeneratePyTestAction", "shop/cart.py",
            "--set", "Functions to test=size", "--press", "Select All", "--set", "Mock:=disabled",
            "--set", "Parameterized test=disabled", "--set", "Generation strategy=Template:Basic");

        assertEquals(0, code);
        Path testFile = project.resolve("tests/test_cart.py");
        assertTrue(Files.isRegularFile(testFile), "test file written");
        String text = Files.readString(testFile);
        // size is a method of Cart, so the test imports the class by its module path shop.cart.
        assertTrue(text.contains("from shop.cart import Cart"), text);
        assertTrue(text.contains("def test_size():"), text);
        assertFalse(text.contains("def test_price"), "search narrowed the selection: " + text);
        // After the run, .idea/workspace.properties in the project must mention tests.
        assertTrue(Files.readString(project.resolve(".idea/workspace.properties")).contains("tests"));
    }
}

/*
 * Builds a throwaway Python project on disk for the tests and gives them PSI lookups and a runtime
 * check. create writes the fixed sources and opens the folder as a project. file and function
 * resolve PSI from paths relative to that folder. assertValidPython runs a real interpreter in the
 * folder, so generated tests must be valid syntax and their imports must resolve against these
 * sources.
 */
package com.huawei.utcore.python;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.impl.PythonInterpreter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * A small Python project on disk for the tests: a top-level module, a package one folder deep with a class and an
 * enum, and a package two folders deep that imports the class through its package's re-export and keeps an instance.
 */
public final class SamplePyProject {
    /**
     * Each source covers a case the generator must handle. calc.py has simple, collection, enum,
     * class, Optional, defaulted and None-returning parameters, and report calls describe and add.
     * shop/__init__.py re-exports Item. shop/core/__init__.py is empty so core is a package.
     * pricing.py imports Item through that re-export and keeps an instance in self.first.
     */
    private static final Map<String, String> FILES = Map.of(
        "calc.py", String.join("\n",
            "from typing import Dict, List, Optional, Set, Tuple, Union",
            "",
            "from shop.models import Color, Item",
            "",
            "",
            "def add(a: int, b: int) -> int:",
            "    return a + b",
            "",
            "",
            "def describe(ratio: float, label: str, active: bool) -> str:",
            "    return f\"{label}:{ratio}:{active}\"",
            "",
            "",
            "def totals(items: List[Item], prices: Dict[str, float], tags: Set[str], pair: Tuple[int]) -> float:",
            "    return sum(prices.values())",
            "",
            "",
            "def paint(color: Color, item: Item, note: Optional[str], times=3) -> Union[int, str]:",
            "    return times",
            "",
            "",
            "def log(message: str) -> None:",
            "    print(message)",
            "",
            "",
            "def report(item: Item) -> str:",
            "    return describe(item.price, item.name, True) + str(add(1, 2))",
            ""),
        "shop/__init__.py", "from shop.models import Item\n",
        "shop/models.py", String.join("\n",
            "from enum import Enum",
            "",
            "",
            "class Color(Enum):",
            "    RED = 1",
            "    GREEN = 2",
            "",
            "",
            "class Item:",
            "    def __init__(self, name: str, price: float):",
            "        self.name = name",
            "        self.price = price",
            "",
            "    def discounted(self, rate: float) -> float:",
            "        return self.price * (1 - rate)",
            ""),
        "shop/core/__init__.py", "",
        "shop/core/pricing.py", String.join("\n",
            "from typing import List, Optional",
            "",
            "from shop import Item",
            "",
            "",
            "def cheapest(items: List[Item]) -> Optional[Item]:",
            "    return min(items, key=lambda item: item.price) if items else None",
            "",
            "",
            "class Basket:",
            "    def __init__(self):",
            "        self.first = Item(\"tea\", 2.0)",
            "",
            "    def first_price(self) -> float:",
            "        return self.first.discounted(0.1)",
            ""));

    private final Path root;

    private final Project project;

    private SamplePyProject(Path root) {
        this.root = root;
        this.project = new ProjectImpl(root.toFile());
    }

    /** Writes the sample files into folder and opens it as a project. */
    public static SamplePyProject create(Path folder) throws IOException {
        // Map.of gives no iteration order, so each file creates its own parent folders rather than
        // relying on another file being written first.
        for (Map.Entry<String, String> file : FILES.entrySet()) {
            Path path = folder.resolve(file.getKey());
            // For a top-level file the parent is the folder itself, which createDirectories
            // accepts when it already exists.
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        return new SamplePyProject(folder);
    }

    public Path root() {
        return root;
    }

    public Project project() {
        return project;
    }

    /** The PSI file of a sample file, e.g. "shop/models.py". */
    public PyFile file(String path) {
        return (PyFile) PsiManager.getInstance(project)
            .findFile(LocalFileSystem.getInstance().findFileByIoFile(root.resolve(path).toFile()));
    }

    /** A function or method of a sample file, by name. */
    public PyFunction function(String path, String name) {
        // If several functions share a name, the first one getAllFunctions returns wins. A missing
        // name throws NoSuchElementException.
        return PythonUtils.getAllFunctions(file(path)).stream().filter(function -> name.equals(function.getName()))
            .findFirst().orElseThrow();
    }

    /** Checks that code compiles and that its imports (pytest aside) load from the project folder. */
    public void assertValidPython(String code) throws IOException, InterruptedException {
        // compile catches only syntax errors. The exec then runs just the lines starting with
        // "from " or "import " that do not mention pytest, so project imports must load but pytest
        // need not be installed.
        String script = "import sys\nsrc = sys.stdin.read()\ncompile(src, 'test_gen.py', 'exec')\n"
            + "exec('\\n'.join(l for l in src.splitlines() if l.startswith(('from ', 'import ')) and 'pytest' not in l))";
        // With -c the interpreter puts the working directory on sys.path, so running in root makes
        // calc and shop importable. stderr is merged so a traceback ends up in the failure
        // message.
        Process process = new ProcessBuilder(PythonInterpreter.path(), "-c", script).directory(root.toFile())
            .redirectErrorStream(true).start();
        // Closing stdin sends end-of-file, which is what lets sys.stdin.read() in the script
        // return.
        try (OutputStream in = process.getOutputStream()) {
            in.write(code.getBytes(StandardCharsets.UTF_8));
        }
        // Output is drained before waitFor so a full pipe cannot block the process.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output + "\n" + code);
    }
}

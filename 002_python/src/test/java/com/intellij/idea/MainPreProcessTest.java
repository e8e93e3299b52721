/*
 * Runs PyPreProcessAction through the launcher on pkg/store.py, on a module that imports json
 * under an alias, and on the pkg folder, then reads the JSON lines it writes: one object per
 * function, in source order. A file's output lands beside it as its name plus .jsonl; a folder's
 * output goes to ut_context_dir.jsonl inside that folder. preProcess prefixes the project root and
 * action name and requires exit code 0. lines parses the output file and checks its function
 * names, and fields flattens chosen fields into strings so that one list comparison covers them
 * all.
 */
package com.intellij.idea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainPreProcessTest {
    private static final String STORE = "from typing import List\n\nCOUNTER = 0\n\n\n"
        + "def helper(x: int,\n           y: int = 2) -> int:\n    return x * y\n\n\n"
        + "def bump(step: int) -> int:\n    global COUNTER\n    COUNTER += helper(step)\n    return COUNTER\n\n\n"
        + "class Store:\n    def __init__(self):\n        self.items: List[str] = []\n\n"
        + "    def add(self, item: str) -> int:\n        self.items.append(item)\n        return helper(len(self.items))\n";

    @TempDir
    Path project;

    @BeforeEach
    void writeProject() throws Exception {
        System.setProperty("idea.config.path", project.resolve("config").toString());
        Files.writeString(Files.createDirectories(project.resolve("pkg")).resolve("__init__.py"), "");
        Files.writeString(project.resolve("pkg/store.py"), STORE);
        Files.writeString(project.resolve("pkg/util.py"), "from pkg.store import Store\n\n\ndef make():\n    return Store().add('a')\n");
    }

    private void preProcess(String... args) throws Exception {
        assertEquals(0, Main.run(Stream.concat(Stream.of(project.toString(), "action", "PyPreProcessAction"), Stream.of(args))
            .toArray(String[]::new)));
    }

    private List<JsonObject> lines(String path, String... functions) throws Exception {
        var lines = Files.readAllLines(project.resolve(path)).stream().map(l -> JsonParser.parseString(l).getAsJsonObject())
            .collect(Collectors.toList());
        assertEquals(List.of(functions), lines.stream().map(o -> o.get("source_method_name").getAsString()).collect(Collectors.toList()));
        return lines;
    }

    /** Lists as JSON, callees as sorted name:type. */
    private static List<String> fields(JsonObject context, String... names) {
        // Callees become a sorted list of name:type pairs printed like "[helper:method,
        // len:method]", so their order in the JSON does not matter; other arrays stay as raw JSON,
        // and everything else is read as a string.
        return Stream.of(names).map(name -> name.equals("callees") ? context.getAsJsonArray(name).asList().stream()
                .map(c -> c.getAsJsonObject().get("name").getAsString() + ":" + c.getAsJsonObject().get("type").getAsString())
                .sorted().collect(Collectors.toList()).toString()
            : context.get(name).isJsonArray() ? context.get(name).toString() : context.get(name).getAsString())
            .collect(Collectors.toList());
    }

    @Test
    void preProcessOnAFileWritesEveryFieldForEachFunction() throws Exception {
        preProcess("pkg/store.py", "--set", "Test framework=unittest");
        var store = lines("pkg/store.py.jsonl", "helper", "bump", "__init__", "add");
        // bump's text from its def up to the blank lines before the class, with no trailing
        // newline.
        String code = STORE.substring(STORE.indexOf("def bump"), STORE.indexOf("\n\n\nclass"));
        // For top-level bump the class fields are empty, and composing_source_code puts helper's
        // signature before bump's code, with the signature's two lines joined and helper's body
        // left out; the file imports list is empty although the module imports List.
        assertEquals(List.of("", "", "def bump(step: int) -> int:", code, "\ndef helper(x: int,y: int = 2) -> int\n\n" + code,
            STORE, "[\"global COUNTER\"]", "[]", "[helper:method]", project.resolve("pkg/store.py").toString(), "11", "14",
            "python", "PyCharm", "unittest", "PYTHON_UNITTEST_METHOD"), fields(store.get(1), "source_method_class_name",
            "source_method_class_code", "source_method_signature", "code", "composing_source_code", "source_file_code",
            "used_global_variables", "source_file_imports", "callees", "source_file_path", "start_row", "end_row", "language",
            "ide", "test_framework", "ut_scene"));
        // Index 3 is Store.add: the class name is module-qualified, the class code runs from class
        // to the end of the file, and the List import and the builtin len now appear.
        assertEquals(List.of("pkg.store.Store", STORE.substring(STORE.indexOf("class")).trim(), "[\"from typing import List\"]",
            "[helper:method, len:method]"), fields(store.get(3), "source_method_class_name", "source_method_class_code",
            "source_file_imports", "callees"));
    }

    @Test
    void composedSourceKeepsAnImportUsedUnderItsAlias() throws Exception {
        // os is imported but unused, and json is used only under the alias js.
        Files.writeString(project.resolve("dump.py"), "import json as js\nimport os\n\n\ndef dump(x: int) -> str:\n    return js.dumps(x)\n");
        preProcess("dump.py");
        assertEquals(List.of("import json as js\n\ndef dump(x: int) -> str:\n    return js.dumps(x)"),
            fields(lines("dump.py.jsonl", "dump").get(0), "composing_source_code"));
    }

    @Test
    void preProcessOnAFolderUsesTheRememberedFrameworkAndCancelWritesNothing() throws Exception {
        // Only this first run sets unittest; the folder run after it passes no --set, yet make
        // still gets PYTHON_UNITTEST_METHOD.
        preProcess("pkg/util.py", "--set", "Test framework=unittest");
        preProcess("pkg");
        // The folder file lists store.py's functions first, then make from util.py.
        var all = lines("pkg/ut_context_dir.jsonl", "helper", "bump", "__init__", "add", "make");
        assertEquals(List.of("PYTHON_UNITTEST_METHOD", "[Store:class, add:method]"), fields(all.get(4), "ut_scene", "callees"));

        Files.delete(project.resolve("pkg/ut_context_dir.jsonl"));
        // After the delete, a cancelled dialog must leave no output file.
        preProcess("pkg", "--cancel");
        assertFalse(Files.exists(project.resolve("pkg/ut_context_dir.jsonl")));
    }
}

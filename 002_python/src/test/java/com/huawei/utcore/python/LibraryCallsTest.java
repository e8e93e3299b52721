/*
 * Drives library entry points against the sample project and checks what reaches the user: the
 * task-parameter map, the success and failure handlers of code generation, the test file that gets
 * written and opened, the go-to-test action, and test-root marking. Each test gets a fresh
 * temporary folder with the sample files and a model built from calc.py. Dialog answers are forced
 * to "true" around every test. Editor-opening work runs asynchronously, so tests wait for the
 * application to go idle before reading the selected editor.
 */
package com.huawei.utcore.python;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.ProjectUtil;
import com.huawei.utcore.python.codegen.LLMCodeGenerator;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.plugin.action.GotoPyTestFileAction;
import com.huawei.utcore.python.plugin.util.CodeGenerateUtil;
import com.huawei.utcore.python.utils.PythonPreProcessUtil;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryCallsTest {
    @TempDir
    Path folder;

    SamplePyProject sample;

    PythonTestModel model;

    /**
     * Runs both before and after each test, so a test that switches the answer to false, such as
     * the cancel check, cannot leak that answer into the next test.
     */
    @BeforeEach
    @AfterEach
    void answerOk() {
        DialogWrapper.headlessAnswers = dialog -> true;
    }

    @BeforeEach
    void setUp() throws Exception {
        sample = SamplePyProject.create(folder);
        model = PythonTestModel.createByPyFile(sample.file("calc.py"), false).orElseThrow();
    }

    private String opened() throws InterruptedException {
        ((ApplicationImpl) ApplicationManager.getApplication()).waitForIdle();
        // Waiting for idle first lets queued work, such as opening the test file, finish before
        // the selected editor is read.
        return FileEditorManager.getInstance(sample.project()).getSelectedTextEditor().getVirtualFile().getName();
    }

    @Test
    void parseTaskParametersGivesTheContextOrNothingOnCancel() {
        var report = sample.function("calc.py", "report");
        var map = PythonPreProcessUtil.parseTaskParameters(report);
        assertEquals(List.of("report", List.of("from shop.models import Color, Item"), 26.0, 27.0), List.of(map.get(
            "source_method_name"), map.get("source_file_imports"), map.get("start_row"), map.get("end_row")));
        assertTrue(map.get("callees").toString().contains("name=describe"));
        DialogWrapper.headlessAnswers = dialog -> false;
        // When the dialog is answered false, which acts as a cancel, the result is an empty map
        // rather than partial context.
        assertEquals(Map.of(), PythonPreProcessUtil.parseTaskParameters(report));
    }

    @Test
    void generateCodeHandsCodeOrFailureToItsHandlers() throws Exception {
        // An extra module with an enum that has no members and a function that takes it; the test
        // expects generation for it to reach the failure handler.
        Files.writeString(folder.resolve("shade.py"), "from enum import Enum\n\nclass Shade(Enum):\n    pass\n\ndef tint(shade: Shade):\n    pass\n");
        var results = new ArrayList<String>();
        for (String path : List.of("shop/models.py", "shade.py")) {
            CodeGenerateUtil.generateCode(sample.file(path), success -> results.add(success.getTestCode()),
                failure -> results.add(failure.getPsiFile().getName() + ": " + failure.getReason()));
            // Waiting after each file keeps the handler results in the same order as the paths.
            opened();
        }
        assertTrue(results.get(0).contains("def test_discounted():"), results.toString());
        // The subList check also proves that the shade.py failure is the only entry after the
        // models.py success.
        assertEquals(List.of("shade.py: Failed to generate unit tests"), results.subList(1, results.size()));
    }

    @Test
    void generateAndOpenBackgroundWritesAndOpensTheTestFile() throws Exception {
        var methods = List.of("from calc import add", "def test_add():\n    assert add(1, 2) == 3\n");
        new LLMCodeGenerator(model, methods).generateAndOpenBackground();
        // The methods are written joined by one blank line, and test_calc.py becomes the selected
        // editor.
        assertEquals(List.of("test_calc.py", String.join("\n\n", methods)),
            List.of(opened(), Files.readString(PythonUtils.getTestFile(model).toPath())));
    }

    @Test
    void gotoTestFileIsDisabledWithoutItAndOpensIt() throws Exception {
        var action = new GotoPyTestFileAction("Goto", null, null);
        action.setModel(model);
        var event = AnActionEvent.createFromDataContext("EditorPopup", null, dataId -> sample.project());
        action.update(event);
        // No test file exists yet, so update disables the action.
        assertFalse(event.getPresentation().isEnabled());
        Files.createDirectories(folder.resolve("tests"));
        Files.writeString(PythonUtils.getTestFile(model).toPath(), "");
        // Setting the action to enabled before update means the later true result shows that
        // update leaves it enabled once the file exists.
        event.getPresentation().setEnabled(true);
        action.update(event);
        action.actionPerformed(event);
        assertEquals(List.of(true, "test_calc.py"), List.of(event.getPresentation().isEnabled(), opened()));
    }

    @Test
    void markTestMakesATestSourceRoot() throws Exception {
        var calc = sample.file("calc.py");
        PythonUtils.markTest(FileUtils.getVirtualFile(Files.createDirectories(folder.resolve("checks")).toFile(), true), calc);
        // Only the first content entry of calc.py's module is searched for a test-source folder
        // named checks.
        assertTrue(List.of(ModuleRootManager.getInstance(ProjectUtil.getModule(calc))
            .getContentEntries()[0].getSourceFolders()).stream()
            .anyMatch(root -> root.isTestSource() && root.getFile().getName().equals("checks")));
    }
}

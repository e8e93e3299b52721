/*
 * Drives the Python part's library calls headlessly on a project folder given on the command line,
 * printing what each gives. The go-to-test action is updated once before any test file exists and
 * again after generateAndOpenBackground has written one. Task parameters are parsed once with the
 * default dialog answer, once with a cancelling answer, and the framework dialog then runs with an
 * answer that presses Select All. waitForIdle follows each batch of background work so its output
 * and files exist before the next step reads them.
 */
package com.huawei.utcore.python.example;

import com.huawei.utcore.common.utils.FileUtils;
import com.huawei.utcore.common.utils.PluginInfoUtils;
import com.huawei.utcore.common.utils.ProjectUtil;
import com.huawei.utcore.python.codegen.LLMCodeGenerator;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.plugin.action.GotoPyTestFileAction;
import com.huawei.utcore.python.plugin.ui.PythonLLMTestGenerationDialog;
import com.huawei.utcore.python.plugin.util.CodeGenerateUtil;
import com.huawei.utcore.python.utils.PythonPreProcessUtil;
import com.huawei.utcore.python.utils.PythonUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

/**
 * Plays the caller of the Python part's library calls, the assistant plug-in that embeds this core, on a project
 * folder and prints what each gives.
 * Arguments: project folder, a Python file, a Python file whose test generation fails.
 */
public class LibraryCallsExample {
    public static void main(String[] args) throws Exception {
        // Plays the assistant plug-in that embeds this core: the generation dialog only fills the model
        PluginInfoUtils.getPLUGIN_PROPERTIES().ifPresent(properties -> properties.setProperty("embedded", "true"));
        // The first argument is the project folder; the two Python files are resolved relative to
        // it.
        ProjectImpl project = new ProjectImpl(new File(args[0]));
        ApplicationImpl application = (ApplicationImpl) ApplicationManager.getApplication();
        PyFile pyFile = (PyFile) FileUtils.getPsiFile(new File(args[0], args[1]).getAbsolutePath(), project);
        PyFile failing = (PyFile) FileUtils.getPsiFile(new File(args[0], args[2]).getAbsolutePath(), project);
        // Throws NoSuchElementException if no model can be built from the file.
        PythonTestModel model = PythonTestModel.createByPyFile(pyFile, false).orElseThrow();
        // The model's file name gets an llm_ prefix before any test file is written from it.
        model.setFileName("llm_" + model.getFileName());

        GotoPyTestFileAction gotoAction = new GotoPyTestFileAction("Go to Test", "Opens the test file", null);
        gotoAction.setModel(model);
        // Checked before generation so the printed state reflects a missing test file.
        System.out.println("== goto enabled before the test file exists: " + gotoUpdate(gotoAction, project).getPresentation().isEnabled());

        // Takes the file's first function; a file without functions makes get(0) throw.
        PyFunction function = PythonUtils.getAllFunctions(pyFile).get(0);
        PythonPreProcessUtil.parseTaskParameters(function).forEach((key, value) -> System.out.println("== " + key + ": " + value));
        // Every later dialog returns false, playing a cancel, until the answer is replaced below.
        DialogWrapper.headlessAnswers = dialog -> false;
        System.out.println("== parameters when cancelled: " + PythonPreProcessUtil.parseTaskParameters(function));
        // From here dialogs press Select All and then return true, since press always does,
        // playing OK.
        DialogWrapper.headlessAnswers = dialog -> press(dialog.getContentPanel(), "Select All");

        PythonLLMTestGenerationDialog frameworkDialog = new PythonLLMTestGenerationDialog(project);
        System.out.println("== framework dialog OK: " + frameworkDialog.showAndGet() + ", " + frameworkDialog.getTestFramework());

        for (PyFile file : List.of(pyFile, failing)) {
            // Each file reports through exactly one of the two callbacks, success with generated
            // code or failure with a reason; the second argument file is meant to fail.
            CodeGenerateUtil.generateCode(file, success -> System.out.println("== generated for "
                + success.getPsiFile().getName() + ":\n" + success.getTestCode()),
                failure -> System.out.println("== failed for " + failure.getPsiFile().getName() + ": " + failure.getReason()));
        }
        // Generation runs in the background, so the callbacks must finish before continuing.
        application.waitForIdle();

        String name = function.getName();
        // Two pieces of generated code: an import of the function from its module's qualified
        // name, for example "from pkg.mod import add", and a test such as test_add_exists that
        // asserts the name is callable.
        List<String> methods = List.of("from " + PythonUtils.getQualifiedName(pyFile, pyFile) + " import " + name,
            "def test_" + name + "_exists():\n    assert callable(" + name + ")\n");
        new LLMCodeGenerator(model, methods).generateAndOpenBackground();
        // The test file is only read after the background write has settled.
        application.waitForIdle();
        File testFile = PythonUtils.getTestFile(model);
        System.out.println("== model test file " + testFile.getName() + ":\n" + Files.readString(testFile.toPath()));

        // A fresh update now that the test file exists; the same event is then used to perform the
        // action.
        AnActionEvent event = gotoUpdate(gotoAction, project);
        System.out.println("== goto test file enabled: " + event.getPresentation().isEnabled());
        gotoAction.actionPerformed(event);

        VirtualFile testDir = FileUtils.getVirtualFile(testFile.getParentFile(), true);
        // Marks the test file's folder for pyFile, then lists every test source folder of that
        // module's content entries to show the result.
        PythonUtils.markTest(testDir, pyFile);
        Stream.of(ModuleRootManager.getInstance(ProjectUtil.getModule(pyFile)).getContentEntries())
            .flatMap(entry -> Stream.of(entry.getSourceFolders())).filter(SourceFolder::isTestSource)
            .forEach(folder -> System.out.println("== test source root: " + folder.getUrl()));
        application.waitForIdle();
        // The project is disposed first, then System.exit ends the JVM even if IDE threads are
        // still alive.
        project.dispose();
        System.exit(0);
    }

    /** Headless, plays the user pressing a button of a dialog before OK. */
    private static boolean press(Container container, String text) {
        // Searches the component tree depth first and fires mousePressed on every button whose
        // text matches, not only the first. Only mouse listeners are called, so action listeners
        // do not run. A matching button's own children are not searched, while non-matching
        // buttons are searched as containers.
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                // A single left-button press at (1, 1) inside the button, with no modifiers.
                MouseEvent event = new MouseEvent(child, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1);
                Stream.of(child.getMouseListeners()).forEach(listener -> listener.mousePressed(event));
            } else if (child instanceof Container) {
                press((Container) child, text);
            }
        }
        return true;
    }

    private static AnActionEvent gotoUpdate(GotoPyTestFileAction action, Project project) {
        // The data context answers only the project key and returns null for any other data id;
        // the event is returned so its presentation can be read after update.
        AnActionEvent event = AnActionEvent.createFromDataContext("EditorPopup", null,
            dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? project : null);
        action.update(event);
        return event;
    }
}

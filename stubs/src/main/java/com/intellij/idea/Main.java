// Stand-in for the IntelliJ Platform's Main: opens a folder as a project, loads the plug-in's plugin.xml and acts as the user from the command line.
package com.intellij.idea;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFunction;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs one command-line request against a folder opened as a project, unlike the platform's Main,
 * which starts the IDE. execute parses the options, loads every element of each plugin.xml, runs
 * command on the Swing event thread, waits for queued work, then saves documents and disposes the
 * project. Dialogs are answered headlessly by answer, which applies the --set and --press answers
 * and prints the dialog. The exit code is 2 for bad usage, otherwise the command's own nonzero
 * code, otherwise 1 when the failure count or logged errors rose during the run.
 */
public final class Main {
    private static final String USAGE = "usage: Main <project folder> <command> ...\n"
        + "  action <action id> <file or folder> [--caret OFFSET] | markers <file> | click <file> <index>\n"
        + "  inspect <file> | fix <file> <index> | settings <name>\n"
        + "  answers: --set \"<label>=<value>\" --press \"<button text>\" --cancel";

    private static final Set<String> REGISTERED_PROVIDERS = new HashSet<>();

    private final List<Element> extensions = new ArrayList<>();

    private final List<String[]> answers = new ArrayList<>();

    /**
     * Arrays compare by identity here, so each answer given counts once even when two answers have
     * the same text.
     */
    private final Set<String[]> usedAnswers = new HashSet<>();

    private ProjectImpl project;

    private Integer caret;

    private boolean cancel;

    private Main() {
    }

    public static void main(String[] args) {
        int code;
        try {
            code = run(args);
        } catch (Throwable e) {
            e.printStackTrace();
            code = 1;
        }
        System.exit(code);
    }

    /** Runs one launcher command and waits for all work it queued; gives the exit code. */
    public static int run(String... args) throws Exception {
        return new Main().execute(args);
    }

    private int execute(String[] args) throws Exception {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--cancel")) {
                cancel = true;
            } else if (args[i].startsWith("--") && i + 1 < args.length) {
                if (args[i].equals("--caret")) {
                    caret = Integer.parseInt(args[++i]);
                } else if (args[i].equals("--set") || args[i].equals("--press")) {
                    answers.add(new String[] {args[i], args[++i]});
                } else {
                    return usage("unknown option " + args[i]);
                }
            } else {
                words.add(args[i]);
            }
        }
        if (words.size() < 2 || !new File(words.get(0)).isDirectory()) {
            return usage(words.isEmpty() ? "no project folder" : "not a project folder or no command: " + words.get(0));
        }
        project = new ProjectImpl(new File(words.get(0)));
        loadPluginXml();
        // The previous hook is put back in the finally block, so a second run in the same JVM
        // starts from the hook it found.
        Predicate<DialogWrapper> previousAnswers = DialogWrapper.headlessAnswers;
        DialogWrapper.headlessAnswers = this::answer;
        ApplicationImpl application = (ApplicationImpl) ApplicationManager.getApplication();
        // Baseline counts: only failures added during this run make the exit code 1.
        int failures = application.getFailureCount() + Logger.getErrorCount();
        int[] code = {0};
        try {
            EventQueue.invokeAndWait(() -> code[0] = command(words));
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        } finally {
            application.waitForIdle();
            DialogWrapper.headlessAnswers = previousAnswers;
        }
        answers.stream().filter(answer -> !usedAnswers.contains(answer))
            .forEach(answer -> System.err.println("[answer] no dialog held " + answer[0] + " " + answer[1]));
        FileDocumentManager.getInstance().saveAllDocuments();
        project.dispose();
        boolean failed = application.getFailureCount() + Logger.getErrorCount() > failures;
        return code[0] != 0 ? code[0] : failed ? 1 : 0;
    }

    private static int usage(String problem) {
        System.err.println(problem + "\n" + USAGE);
        return 2;
    }

    private int command(List<String> words) {
        String name = words.get(1);
        if (name.equals("settings") && words.size() == 3) {
            ShowSettingsUtil.getInstance().showSettingsDialog(project, words.get(2));
            return 0;
        }
        // For action, word 2 is the action id and word 3 the file, as in "action X a.py" giving at
        // = 3; other commands take the file as word 2 and an optional index as word 3.
        int at = name.equals("action") ? 3 : 2;
        if (words.size() <= at) {
            return usage("missing argument of " + name);
        }
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(resolve(words.get(at)));
        if (file == null) {
            return usage("no such file: " + words.get(at));
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        // An index of -1 only lists the markers or problems; an index of 0 or more acts on that
        // entry and lists nothing.
        int index = words.size() > at + 1 ? Integer.parseInt(words.get(at + 1)) : -1;
        switch (name) {
            case "action":
                return action(words.get(2), file, psiFile);
            case "markers":
            case "click":
                List<RelatedItemLineMarkerInfo<?>> markers = markers(psiFile);
                for (int i = 0; i < markers.size() && index < 0; i++) {
                    System.out.println(i + ": line " + line(markers.get(i).getElement()) + ": "
                        + markers.get(i).getLineMarkerTooltip() + markers.get(i).createGotoRelatedItems().stream()
                        .map(t -> " -> " + t.getElement().getContainingFile().getName() + ":" + line(t.getElement()))
                        .collect(java.util.stream.Collectors.joining()));
                }
                if (index >= 0) {
                    click(markers.get(index));
                }
                return 0;
            case "inspect":
            case "fix":
                List<ProblemDescriptor> problems = new ArrayList<>();
                for (Element extension : extensions("localInspection")) {
                    LocalInspectionTool tool = create(extension.getAttribute("implementationClass"));
                    problems.addAll(tool.checkFile(psiFile, true));
                }
                for (int i = 0; i < problems.size() && index < 0; i++) {
                    ProblemDescriptor problem = problems.get(i);
                    System.out.println(i + ": line " + (problem.getLineNumber() + 1) + ": " + problem.getDescriptionTemplate());
                }
                if (index >= 0) {
                    for (LocalQuickFix fix : problems.get(index).getFixes()) {
                        Runnable apply = () -> fix.applyFix(project, problems.get(index));
                        if (fix.startInWriteAction()) {
                            WriteCommandAction.runWriteCommandAction(project, apply);
                        } else {
                            apply.run();
                        }
                    }
                }
                return 0;
            default:
                return usage("unknown command " + name);
        }
    }

    private File resolve(String path) {
        File inProject = new File(project.getBasePath(), path);
        // A relative path is taken inside the project folder when it exists there, and otherwise
        // against the working directory.
        File file = new File(path).isAbsolute() || !inProject.exists() ? new File(path) : inProject;
        return file.getAbsoluteFile().toPath().normalize().toFile();
    }

    private int action(String id, VirtualFile file, PsiFile psiFile) {
        Element element = extensions("action").stream().filter(e -> e.getAttribute("id").equals(id)).findFirst().orElse(null);
        if (element == null) {
            return usage("no action with id " + id);
        }
        AnAction action = create(element.getAttribute("class"));
        Presentation template = action.getTemplatePresentation();
        if (template.getText() == null) {
            template.setText(element.getAttribute("text"));
        }
        Editor editor = caret == null || psiFile == null ? null : FileEditorManager.getInstance(project)
            .openTextEditor(new OpenFileDescriptor(project, file, caret), true);
        PsiElement at = editor == null ? null : psiFile.findElementAt(caret);
        // With a caret, the enclosing Python function is selected, else the enclosing class;
        // without one, the selection falls back to the file, or to the directory for a folder.
        PsiElement named = PsiTreeUtil.getParentOfType(at, PyFunction.class) != null
            ? PsiTreeUtil.getParentOfType(at, PyFunction.class) : PsiTreeUtil.getParentOfType(at, PyClass.class);
        PsiElement selected = file.isDirectory() ? PsiManager.getInstance(project).findDirectory(file)
            : named != null ? named : psiFile;
        AnActionEvent event = new AnActionEvent(dataId -> {
            if (dataId.equals(CommonDataKeys.PROJECT.getName())) {
                return project;
            } else if (dataId.equals(CommonDataKeys.VIRTUAL_FILE.getName())) {
                return file;
            } else if (dataId.equals(CommonDataKeys.PSI_FILE.getName())) {
                return psiFile;
            } else if (dataId.equals(CommonDataKeys.PSI_ELEMENT.getName())) {
                return selected;
            }
            return dataId.equals(CommonDataKeys.EDITOR.getName()) ? editor : null;
        }, template.copy());
        action.update(event);
        if (!event.getPresentation().isVisible() || !event.getPresentation().isEnabled()) {
            System.out.println("[action] " + id + " is " + (event.getPresentation().isVisible() ? "disabled" : "hidden"));
            return 0;
        }
        action.actionPerformed(event);
        return 0;
    }

    private List<RelatedItemLineMarkerInfo<?>> markers(PsiFile psiFile) {
        List<PsiElement> elements = new ArrayList<>();
        collect(psiFile, elements);
        List<RelatedItemLineMarkerInfo<?>> markers = new ArrayList<>();
        for (Element extension : extensions("codeInsight.lineMarkerProvider")) {
            RelatedItemLineMarkerProvider provider = create(extension.getAttribute("implementationClass"));
            provider.collectNavigationMarkers(elements, markers, false);
        }
        return markers;
    }

    @SuppressWarnings("unchecked")
    private static <T extends PsiElement> void click(RelatedItemLineMarkerInfo<T> marker) {
        if (marker.getNavigationHandler() != null) {
            marker.getNavigationHandler().navigate(null, marker.getElement());
        }
    }

    private static void collect(PsiElement element, List<PsiElement> into) {
        into.add(element);
        for (PsiElement child : element.getChildren()) {
            collect(child, into);
        }
    }

    private static int line(PsiElement element) {
        String text = element.getContainingFile().getText();
        return (int) text.substring(0, Math.min(element.getTextOffset(), text.length())).chars().filter(c -> c == '\n').count() + 1;
    }

    private void loadPluginXml() throws Exception {
        Enumeration<URL> urls = Main.class.getClassLoader().getResources("META-INF/plugin.xml");
        while (urls.hasMoreElements()) {
            try (InputStream in = urls.nextElement().openStream()) {
                NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("*");
                for (int i = 0; i < all.getLength(); i++) {
                    extensions.add((Element) all.item(i));
                }
            }
        }
        for (Element extension : extensions) {
            String provider = extension.getAttribute("provider");
            // REGISTERED_PROVIDERS is static, so each provider class is registered once per JVM
            // even across several run calls.
            if (extension.getTagName().endsWith("Configurable") && !provider.isEmpty() && REGISTERED_PROVIDERS.add(provider)) {
                ShowSettingsUtil.getInstance().registerProvider((ConfigurableProvider) create(provider));
            }
        }
    }

    private List<Element> extensions(String tag) {
        return extensions.stream().filter(e -> e.getTagName().equals(tag)).collect(java.util.stream.Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className) {
        try {
            return (T) Class.forName(className, true, Main.class.getClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    /** Headless: applies the answers that fit this dialog, prints what it holds, and tells whether to press OK (not when an answer failed). */
    private boolean answer(DialogWrapper dialog) {
        boolean cancelled = cancel;
        for (String[] answer : answers) {
            List<Component> all = new ArrayList<>();
            // The components are collected again for each answer, because an earlier answer may
            // have shown or hidden parts of the dialog.
            flatten(dialog.getContentPanel(), all);
            if (answer[0].equals("--press")) {
                all.stream().filter(c -> c instanceof AbstractButton && same(((AbstractButton) c).getText(), answer[1]))
                    .forEach(c -> {
                        usedAnswers.add(answer);
                        press((AbstractButton) c);
                    });
                continue;
            }
            int eq = answer[1].indexOf('=');
            JComponent field = eq < 0 ? null : labelled(all, answer[1].substring(0, eq));
            if (field != null) {
                usedAnswers.add(answer);
            }
            if (field != null && !fill(field, answer[1].substring(eq + 1))) {
                Logger.getInstance(Main.class).error("[dialog " + dialog.getTitle() + "] no item " + answer[1] + ", cancelled", null);
                cancelled = true;
            }
        }
        List<Component> all = new ArrayList<>();
        flatten(dialog.getContentPanel(), all);
        System.out.println("[dialog] " + dialog.getTitle());
        for (Component component : all) {
            String label = component instanceof JLabel ? ((JLabel) component).getText() : null;
            JComponent field = label == null || !label.trim().endsWith(":") ? null : labelled(all, label);
            if (label != null) {
                System.out.println("[dialog]   " + label + (field == null ? "" : " " + value(field)));
            } else if (component instanceof AbstractButton && !((AbstractButton) component).getText().isEmpty()) {
                System.out.println("[dialog]   <" + ((AbstractButton) component).getText() + ">");
            } else if (component instanceof JTable) {
                JTable table = (JTable) component;
                for (int row = 0; row < table.getRowCount(); row++) {
                    System.out.println("[dialog]   " + (Boolean.TRUE.equals(table.getValueAt(row, 0)) ? "[x] " : "[ ] ")
                        + table.getValueAt(row, table.getColumnCount() - 1));
                }
            }
        }
        return !cancelled;
    }

    private static void flatten(Component component, List<Component> into) {
        if (!component.isVisible()) {
            return;
        }
        into.add(component);
        // A combo box or table counts as one component; its inner editors and renderers are not
        // walked.
        if (component instanceof Container && !(component instanceof JComboBox) && !(component instanceof JTable)) {
            for (Component child : ((Container) component).getComponents()) {
                flatten(child, into);
            }
        }
    }

    /** The field a label or a titled border names: the first field after the label, or the first inside the border. */
    private static JComponent labelled(List<Component> all, String label) {
        for (int i = 0; i < all.size(); i++) {
            Component c = all.get(i);
            boolean titled = c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder
                && same(((TitledBorder) ((JComponent) c).getBorder()).getTitle(), label);
            if (c instanceof JLabel && same(((JLabel) c).getText(), label) || titled) {
                // For a titled border only fields inside that container count; for a label it is
                // the first text component or combo box after it in walk order.
                for (int j = i + 1; j < all.size() && (!titled || ((Container) c).isAncestorOf(all.get(j))); j++) {
                    if (all.get(j) instanceof JTextComponent || all.get(j) instanceof JComboBox) {
                        return (JComponent) all.get(j);
                    }
                }
            }
        }
        return null;
    }

    private static boolean same(String text, String wanted) {
        return text != null && strip(text).equalsIgnoreCase(strip(wanted));
    }

    private static String strip(String text) {
        String trimmed = text.trim();
        return (trimmed.endsWith(":") ? trimmed.substring(0, trimmed.length() - 1) : trimmed).trim();
    }

    private static boolean fill(JComponent field, String value) {
        if (field instanceof JTextComponent) {
            ((JTextComponent) field).setText(value);
            if (field instanceof JTextField) {
                ((JTextField) field).postActionEvent();
            }
            return true;
        }
        JComboBox<?> combo = (JComboBox<?>) field;
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (String.valueOf(combo.getItemAt(i)).equalsIgnoreCase(value.trim())) {
                combo.setSelectedIndex(i);
                return true;
            }
        }
        return false;
    }

    private static String value(JComponent field) {
        return field instanceof JTextComponent ? ((JTextComponent) field).getText()
            : String.valueOf(((JComboBox<?>) field).getSelectedItem());
    }

    /** A press as the mouse gives it: the button's own mouse listeners, then its action. */
    private static void press(AbstractButton button) {
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            MouseEvent event = new MouseEvent(button, id, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
            for (MouseListener listener : button.getMouseListeners()) {
                // Listeners from javax.swing are skipped; only the dialog's own mouse handlers see
                // these synthetic events before doClick fires the button's action.
                if (listener.getClass().getName().startsWith("javax.swing.")) {
                    continue;
                }
                if (id == MouseEvent.MOUSE_PRESSED) {
                    listener.mousePressed(event);
                } else if (id == MouseEvent.MOUSE_RELEASED) {
                    listener.mouseReleased(event);
                } else {
                    listener.mouseClicked(event);
                }
            }
        }
        button.doClick(0);
    }
}

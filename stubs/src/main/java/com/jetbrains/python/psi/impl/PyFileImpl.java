// Stand-in for PyCharm's PyFileImpl: a Python module parsed by the interpreter's ast module; edits splice its text and re-parse.
package com.jetbrains.python.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFromImportStatement;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyImportStatementBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the module's text, builds its element tree with PyTreeBuilder, and on every edit re-parses
 * the whole text, then keeps old element objects only where an element of the same class sits at
 * the shifted offsets. An old element with no such match, or one that overlapped the edited range,
 * is marked invalid. This stands in for IntelliJ's lexer and parser.
 */
public class PyFileImpl extends PyElementImpl implements PyFile {
    private final Project project;

    private final VirtualFile virtualFile;

    private final String name;

    private String text;

    private long stamp = Long.MIN_VALUE;

    private boolean parsed;

    private String parseError;

    /** A Python file on disk; its text is the file's document. */
    public PyFileImpl(Project project, VirtualFile virtualFile) {
        super(null, null, 0, 0);
        this.file = this;
        this.project = project;
        this.virtualFile = virtualFile;
        this.name = virtualFile.getName();
    }

    /** A Python file that lives only in memory, e.g. a copy or generated code. */
    public PyFileImpl(Project project, String name, CharSequence text) {
        super(null, null, 0, 0);
        this.file = this;
        this.project = project;
        this.virtualFile = null;
        this.name = name;
        this.text = text.toString();
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    @Override
    public PsiDirectory getContainingDirectory() {
        return virtualFile == null ? null : PsiManager.getInstance(project).findDirectory(virtualFile.getParent());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PsiFile getContainingFile() {
        return this;
    }

    @Override
    public PsiElement getParent() {
        return getContainingDirectory();
    }

    @Override
    public boolean isValid() {
        return virtualFile == null || virtualFile.exists();
    }

    @Override
    public int getTextOffset() {
        return 0;
    }

    @Override
    public List<PyFunction> getTopLevelFunctions() {
        return kids(PyFunction.class);
    }

    @Override
    public List<PyClass> getTopLevelClasses() {
        return kids(PyClass.class);
    }

    @Override
    public List<PyImportStatementBase> getImportBlock() {
        // the import statements at the top of the module, before any other statement
        List<PyImportStatementBase> block = new ArrayList<>();
        for (PyElementImpl child : kids(PyElementImpl.class)) {
            if (child instanceof PyImportStatementBase) {
                block.add((PyImportStatementBase) child);
            } else if (!(child instanceof PyStatementImpl && "Expr".equals(child.kind()) && block.isEmpty()
                && child.text().matches("(?s)[rRuUbB]*('''|\"\"\"|'|\").*"))) {
                break;
            }
        }
        return block;
    }

    @Override
    public List<PyFromImportStatement> getFromImports() {
        return kids(PyFromImportStatement.class);
    }

    /** The reason the text did not parse, or null. */
    public String getParseError() {
        sync();
        return parseError;
    }

    String text() {
        return text == null ? "" : text;
    }

    private Document document() {
        return virtualFile == null ? null : FileDocumentManager.getInstance().getDocument(virtualFile);
    }

    /** Brings the tree up to the current text; the document may have been edited elsewhere. */
    synchronized void sync() {
        Document document = document();
        if (document == null) {
            if (!parsed) {
                parsed = true;
                reparse(text(), 0, 0, 0, true);
            }
            return;
        }
        if (parsed && document.getModificationStamp() == stamp) {
            return;
        }
        String current = document.getText();
        stamp = document.getModificationStamp();
        String old = text();
        if (parsed && current.equals(old)) {
            return;
        }
        int prefix = 0;
        int max = Math.min(old.length(), current.length());
        while (prefix < max && old.charAt(prefix) == current.charAt(prefix)) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < max - prefix && old.charAt(old.length() - 1 - suffix) == current.charAt(current.length() - 1 - suffix)) {
            suffix++;
        }
        boolean first = !parsed;
        parsed = true;
        // Example: old "ab1cd" and new "ab22cd" give prefix 2 and suffix 2. So the edited range is
        // 2 to 3 of the old text, and delta is +1.
        reparse(current, prefix, old.length() - suffix, current.length() - old.length(), first);
    }

    /** Replaces a range of the text (through the document for a file on disk) and re-parses. */
    synchronized void replaceText(int from, int to, String insert) {
        sync();
        String newText = text().substring(0, from) + insert + text().substring(to);
        Document document = document();
        if (document != null) {
            document.replaceString(from, to, insert);
            stamp = document.getModificationStamp();
        }
        reparse(newText, from, to, insert.length() - (to - from), false);
    }

    /**
     * Parses the new text and keeps the old element objects where the new tree has an element of the same kind at
     * the place the edit moved the old one to; the others become invalid.
     */
    private void reparse(String newText, int from, int to, int delta, boolean first) {
        List<PyElementImpl> old = new ArrayList<>();
        all(this, old);
        text = newText;
        PyFileImpl fresh = new PyFileImpl(project, name, newText);
        fresh.file = this;
        try {
            PyTreeBuilder.build(fresh, this, newText);
            parseError = null;
        } catch (RuntimeException e) {
            parseError = e.getMessage();
        }
        List<PyElementImpl> made = new ArrayList<>();
        all(fresh, made);
        Map<String, List<PyElementImpl>> byStart = new HashMap<>();
        for (PyElementImpl element : made) {
            byStart.computeIfAbsent(element.getClass().getName() + ":" + element.start, k -> new ArrayList<>()).add(element);
        }
        Map<PyElementImpl, PyElementImpl> reuse = new IdentityHashMap<>();
        for (PyElementImpl element : first ? List.<PyElementImpl>of() : old) {
            int newStart;
            int endA;
            int endB;
            if (element.start >= to && (element.start > from || from == to)) {
                newStart = element.start + delta;
                endA = endB = element.end + delta;
            } else if (element.end <= from) {
                newStart = element.start;
                endA = element.end;
                endB = element.end == from ? element.end + delta : element.end;
            } else if (element.start <= from && element.end >= to) {
                newStart = element.start;
                endA = endB = element.end + delta;
            } else {
                element.valid = false;
                continue;
            }
            PyElementImpl match = null;
            PyElementImpl sameStart = null;
            for (PyElementImpl candidate : byStart.getOrDefault(element.getClass().getName() + ":" + newStart, List.of())) {
                if (!reuse.containsKey(candidate) && (candidate.end == endA || candidate.end == endB)) {
                    match = candidate;
                    break;
                }
                sameStart = sameStart == null && !reuse.containsKey(candidate) ? candidate : sameStart;
            }
            match = match == null ? sameStart : match;
            if (match == null) {
                element.valid = false;
            } else {
                reuse.put(match, element);
            }
        }
        children = relink(fresh.children, this, reuse);
        end = newText.length();
    }

    private static List<PyElementImpl> relink(List<PyElementImpl> made, PyElementImpl parent,
                                              Map<PyElementImpl, PyElementImpl> reuse) {
        List<PyElementImpl> result = new ArrayList<>();
        for (PyElementImpl element : made) {
            PyElementImpl target = reuse.getOrDefault(element, element);
            if (target != element) {
                target.adopt(element);
            }
            target.file = (PyFileImpl) parent.file;
            target.parent = parent;
            target.children = relink(element.children, target, reuse);
            result.add(target);
        }
        return result;
    }

    private static void all(PyElementImpl element, List<PyElementImpl> out) {
        for (PyElementImpl child : element.children) {
            out.add(child);
            all(child, out);
        }
    }

    /** The first element of that class starting at that offset. */
    PyElementImpl find(Class<?> type, int offset) {
        sync();
        List<PyElementImpl> elements = new ArrayList<>();
        all(this, elements);
        for (PyElementImpl element : elements) {
            if (type.isInstance(element) && element.start == offset) {
                return element;
            }
        }
        return null;
    }

    /** Adds the text of element into container (this file, a class or a statement list), before anchor or at the end. */
    PsiElement insert(PyElementImpl container, PyElementImpl element, PyElementImpl anchor) {
        sync();
        String code = element.getText();
        int fromColumn = element.column();
        int at;
        String before;
        String after;
        int column;
        if (anchor != null) {
            column = anchor.column();
            at = anchor.start;
            before = "";
            after = "\n" + " ".repeat(column);
        } else if (container instanceof PyFileImpl) {
            column = 0;
            at = text().length();
            before = (text().isEmpty() || text().endsWith("\n") ? "" : "\n") + (children.isEmpty() ? "" : "\n\n");
            after = "\n";
        } else if (container instanceof PyClassImpl || container instanceof PyStatementListImpl) {
            PyElementImpl body = container instanceof PyClassImpl ? container.kid(PyStatementListImpl.class) : container;
            PyElementImpl owner = container instanceof PyClassImpl ? container : container.parent;
            column = body != null && !body.children.isEmpty() ? body.children.get(0).column() : owner.column() + 4;
            at = container.end;
            before = "\n" + " ".repeat(column);
            after = "";
        } else {
            throw new UnsupportedOperationException("cannot add to " + container);
        }
        replaceText(at, at, before + reindent(code, fromColumn, column) + after);
        return find(element.getClass(), at + before.length());
    }

    private static String reindent(String code, int from, int to) {
        String[] lines = code.split("\n", -1);
        StringBuilder result = new StringBuilder(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i];
            int indent = 0;
            while (indent < line.length() && indent < from && line.charAt(indent) == ' ') {
                indent++;
            }
            result.append('\n');
            if (!line.isBlank()) {
                result.append(" ".repeat(Math.max(0, to - from + indent))).append(line.substring(indent));
            }
        }
        return result.toString();
    }
}

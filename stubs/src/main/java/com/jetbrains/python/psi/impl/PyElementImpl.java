// Stand-in for PyCharm's PyElementImpl: common base of the Python elements, a range of its file's text with parent and children.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyElementVisitor;

import java.util.ArrayList;
import java.util.List;

public class PyElementImpl implements PyElement {
    JsonObject node;

    int start;

    int end;

    PyElementImpl parent;

    List<PyElementImpl> children = new ArrayList<>();

    PyFileImpl file;

    boolean valid = true;

    PyElementImpl(PyFileImpl file, JsonObject node, int start, int end) {
        this.file = file;
        this.node = node;
        this.start = start;
        this.end = end;
    }

    /** Takes over the state of the element that a re-parse made in this element's place. */
    void adopt(PyElementImpl other) {
        node = other.node;
        start = other.start;
        end = other.end;
        valid = true;
    }

    @Override
    public Project getProject() {
        return file.getProject();
    }

    @Override
    public PsiFile getContainingFile() {
        return file;
    }

    @Override
    public PsiElement getParent() {
        file.sync();
        return parent;
    }

    @Override
    public PsiElement[] getChildren() {
        file.sync();
        return children.toArray(new PsiElement[0]);
    }

    @Override
    public String getText() {
        file.sync();
        return text();
    }

    @Override
    public TextRange getTextRange() {
        file.sync();
        return new TextRange(start, end);
    }

    @Override
    public int getTextOffset() {
        file.sync();
        return start;
    }

    @Override
    public boolean isValid() {
        file.sync();
        return valid && file.isValid();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof PyElementVisitor) {
            acceptPyVisitor((PyElementVisitor) visitor);
        } else {
            visitor.visitElement(this);
        }
    }

    void acceptPyVisitor(PyElementVisitor visitor) {
        visitor.visitPyElement(this);
    }

    /** A copy in a file of its own, from the same text (indented code is kept under an "if 1:" block). */
    @Override
    public PsiElement copy() {
        file.sync();
        int column = column();
        String prefix = column > 0 ? "if 1:\n" + " ".repeat(column) : "";
        // In this stub the copy is a re-parse of the element's text in a new file, put under an
        // "if 1:" line when the element is indented. The platform copies the element's subtree
        // without re-parsing.
        PyFileImpl copy = new PyFileImpl(getProject(), file.getName(), prefix + text());
        return copy.find(getClass(), prefix.length());
    }

    @Override
    public PsiElement add(PsiElement element) {
        return file.insert(this, (PyElementImpl) element, null);
    }

    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
        return file.insert(this, (PyElementImpl) element, (PyElementImpl) anchor);
    }

    @Override
    public void delete() {
        file.sync();
        // Deleting here only cuts the element's text range out of the file. The platform also
        // tidies an adjacent comma and whitespace when it removes an element from a sequence.
        file.replaceText(start, end, "");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName().replace("Impl", "") + "(" + (getName() == null ? kind() : getName()) + ")";
    }

    String text() {
        String text = file.text();
        return text.substring(Math.min(start, text.length()), Math.min(Math.max(start, end), text.length()));
    }

    String kind() {
        return node == null ? "" : str(node, "t");
    }

    int column() {
        String text = file.text();
        int lineStart = text.lastIndexOf('\n', start - 1) + 1;
        return start - lineStart;
    }

    <T> List<T> kids(Class<T> type) {
        file.sync();
        List<T> result = new ArrayList<>();
        for (PyElementImpl child : children) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
        }
        return result;
    }

    <T> T kid(Class<T> type) {
        List<T> all = kids(type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** All elements below this one of that type, in text order. */
    <T> List<T> descendants(Class<T> type) {
        file.sync();
        List<T> result = new ArrayList<>();
        collect(this, type, result);
        return result;
    }

    private static <T> void collect(PyElementImpl element, Class<T> type, List<T> result) {
        for (PyElementImpl child : element.children) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            collect(child, type, result);
        }
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}

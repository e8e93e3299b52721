// Stand-in for the IntelliJ Platform's PsiJavaFileImpl: a Java file's document parsed by JavaParser.
package com.intellij.psi.impl.source;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Position;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.impl.source.tree.java.JavaPsiElementImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PsiJavaFileImpl extends PsiPlainTextFileImpl implements PsiJavaFile {
    private String text = "";

    private int[] lineStarts = {0};

    /** Null when the text does not parse at all; a partly broken file keeps what JavaParser recovered. */
    private CompilationUnit unit;

    private long stamp = Long.MIN_VALUE;

    public PsiJavaFileImpl(Project project, VirtualFile virtualFile) {
        super(project, virtualFile);
        sync();
    }

    /** Brings the text and tree up to the file's document, which may have been edited since. */
    private synchronized void sync() {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        if (document == null || document.getModificationStamp() == stamp) {
            return;
        }
        stamp = document.getModificationStamp();
        text = document.getText();
        List<Integer> starts = new ArrayList<>(List.of(0));
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n')) {
                starts.add(i + 1);
            }
        }
        lineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
        ParserConfiguration configuration = new ParserConfiguration()
            .setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17);
        unit = new JavaParser(configuration).parse(text).getResult().orElse(null);
    }

    /** Offset of a JavaParser position (1-based line and column, a tab counting as one column). */
    public int offsetOf(Position position) {
        int line = Math.min(Math.max(position.line, 1), lineStarts.length);
        return Math.min(text.length(), lineStarts[line - 1] + Math.max(position.column, 1) - 1);
    }

    /**
     * True when a name written in this file (simple or qualified) stands for the class of the given
     * qualified name: written in full, imported by name or with its package, or in this file's package.
     */
    public boolean resolvesTo(String writtenName, String qualifiedName) {
        if (writtenName.equals(qualifiedName)) {
            return true;
        }
        int dot = qualifiedName.lastIndexOf('.');
        if (writtenName.contains(".") || !qualifiedName.substring(dot + 1).equals(writtenName)) {
            return false;
        }
        String packageName = dot < 0 ? "" : qualifiedName.substring(0, dot);
        if (packageName.equals(getPackageName())) {
            return true;
        }
        List<ImportDeclaration> imports = unit == null ? List.of() : unit.getImports();
        return imports.stream().anyMatch(declaration -> !declaration.isStatic()
            && declaration.getNameAsString().equals(declaration.isAsterisk() ? packageName : qualifiedName));
    }

    public String getPackageName() {
        sync();
        return Optional.ofNullable(unit).flatMap(CompilationUnit::getPackageDeclaration)
            .map(declaration -> declaration.getNameAsString()).orElse("");
    }

    @Override
    public PsiClass[] getClasses() {
        sync();
        if (unit == null) {
            return new PsiClass[0];
        }
        return unit.getTypes().stream().map(type -> (PsiClass) JavaPsiElementImpl.wrap(type, this, this))
            .toArray(PsiClass[]::new);
    }

    @Override
    public PsiElement[] getChildren() {
        sync();
        if (unit == null) {
            return new PsiElement[0];
        }
        return unit.getChildNodes().stream().map(child -> JavaPsiElementImpl.wrap(child, this, this))
            .toArray(PsiElement[]::new);
    }

    @Override
    public String getText() {
        sync();
        return text;
    }

    @Override
    public String toString() {
        return "PsiJavaFile:" + getName();
    }
}

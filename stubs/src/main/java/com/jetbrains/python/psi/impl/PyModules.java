// Stand-in for PyCharm's module resolution: modules under the project folder or the interpreter's sys.path, their dotted names, and builtins.
package com.jetbrains.python.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class PyModules {
    private static final Map<Project, PyFileImpl> BUILTINS = new WeakHashMap<>();

    private static final Map<Project, PyFileImpl> TYPING = new WeakHashMap<>();

    /** The folders modules are searched in: the project folder, then the interpreter's sys.path. */
    static List<File> roots(Project project) {
        List<File> roots = new ArrayList<>();
        if (project != null && project.getBasePath() != null) {
            roots.add(new File(project.getBasePath()).getAbsoluteFile());
        }
        roots.addAll(PythonInterpreter.sysPath());
        return roots;
    }

    /** The module a.b.c as a/b/c.py or a/b/c/__init__.py under the first root that has it. */
    static PyFileImpl findModule(Project project, List<String> components) {
        if (components.isEmpty()) {
            return null;
        }
        String first = components.get(0);
        if ("typing".equals(first) || "builtins".equals(first)) {
            return components.size() == 1 ? bundled("typing".equals(first) ? TYPING : BUILTINS, project, first) : null;
        }
        for (File root : roots(project)) {
            PyFileImpl module = moduleIn(project, root, components);
            if (module != null) {
                return module;
            }
        }
        return null;
    }

    static PyFileImpl moduleIn(Project project, File folder, List<String> components) {
        File path = folder;
        for (String component : components) {
            path = new File(path, component);
        }
        File file = new File(path.getPath() + ".py");
        if (!file.isFile()) {
            file = new File(path, "__init__.py");
        }
        return file.isFile() ? pyFile(project, file) : null;
    }

    static PyFileImpl pyFile(Project project, File file) {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(new VirtualFile(file));
        return psiFile instanceof PyFileImpl ? (PyFileImpl) psiFile : null;
    }

    /** The dotted module name of a file, from the deepest root that holds it; a file outside them is named by itself. */
    public static List<String> moduleComponents(PsiFile file) {
        VirtualFile virtualFile = file.getVirtualFile();
        List<String> components = new ArrayList<>();
        if (virtualFile == null) {
            components.add(file.getName().replaceAll("\\.py$", ""));
            return components;
        }
        Path path = virtualFile.toFile().toPath();
        Path best = null;
        for (File root : roots(file.getProject())) {
            if (path.startsWith(root.toPath()) && (best == null || root.toPath().getNameCount() > best.getNameCount())) {
                best = root.toPath();
            }
        }
        Path relative = best == null ? path.getFileName() : best.relativize(path);
        relative.forEach(part -> components.add(part.toString()));
        int last = components.size() - 1;
        components.set(last, components.get(last).replaceAll("\\.py$", ""));
        if ("__init__".equals(components.get(last))) {
            components.remove(last);
        }
        return components;
    }

    static String moduleName(PyFileImpl file) {
        return String.join(".", moduleComponents(file));
    }

    /** A small builtins module (int, str, list, dict, ...) so that builtin names and types have a declaration. */
    static PyFileImpl builtins(Project project) {
        return bundled(BUILTINS, project, "builtins");
    }

    /** A module kept in the resources, read like a type stub (builtins; typing, whose special forms are objects there). */
    private static synchronized PyFileImpl bundled(Map<Project, PyFileImpl> cache, Project project, String name) {
        return cache.computeIfAbsent(project, p -> {
            try (InputStream in = PyModules.class.getResourceAsStream("/python/" + name + ".py")) {
                return new PyFileImpl(p, name + ".py", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public static boolean isBuiltins(PsiFile file) {
        return file != null && file == BUILTINS.get(file.getProject());
    }

    /** The Python files of the project folder, leaving out hidden folders, caches and virtual environments. */
    public static List<PyFileImpl> projectFiles(Project project) {
        if (project == null || project.getBasePath() == null) {
            return List.of();
        }
        try (Stream<Path> paths = Files.walk(Path.of(project.getBasePath()))) {
            return paths.filter(path -> path.toString().endsWith(".py") && Files.isRegularFile(path))
                .filter(path -> !excluded(Path.of(project.getBasePath()).relativize(path), Path.of(project.getBasePath())))
                .sorted()
                .map(path -> pyFile(project, path.toFile()))
                .filter(java.util.Objects::nonNull)
                .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean excluded(Path relative, Path base) {
        Path folder = base;
        for (int i = 0; i < relative.getNameCount() - 1; i++) {
            String part = relative.getName(i).toString();
            folder = folder.resolve(part);
            if (part.startsWith(".") || part.equals("__pycache__") || Files.exists(folder.resolve("pyvenv.cfg"))) {
                return true;
            }
        }
        return false;
    }
}

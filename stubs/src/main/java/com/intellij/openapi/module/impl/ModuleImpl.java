// Stand-in for the IntelliJ Platform's ModuleImpl: the project folder as one module with its (test) source roots, kept in the project settings.
package com.intellij.openapi.module.impl;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.jps.model.java.JavaSourceRootType;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike IntelliJ's module, whose roots come from its root model, this one keeps its source roots
 * as text in the project's PropertiesComponent, and with none saved it guesses test roots from
 * folder names such as tests and src/test.
 */
public class ModuleImpl implements Module {
    private static final String ROOTS_KEY = "module.source.roots";

    private final Project project;

    private final String name;

    public ModuleImpl(Project project, String name) {
        this.project = project;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Project getProject() {
        return project;
    }

    public File getContentRoot() {
        return new File(project.getBasePath());
    }

    /** Source roots as saved in the project settings, else the folders named tests or under src/test. */
    public synchronized Map<File, JavaSourceRootType> getSourceRoots() {
        Map<File, JavaSourceRootType> roots = new LinkedHashMap<>();
        String saved = PropertiesComponent.getInstance(project).getValue(ROOTS_KEY);
        if (saved == null) {
            findTestRoots(getContentRoot(), roots);
            return roots;
        }
        for (String line : saved.split("\n")) {
            int bar = line.indexOf('|');
            if (bar > 0) {
                roots.put(new File(line.substring(bar + 1)), JavaSourceRootType.valueOf(line.substring(0, bar)));
            }
        }
        return roots;
    }

    public synchronized void setSourceRoots(Map<File, JavaSourceRootType> roots) {
        StringBuilder text = new StringBuilder();
        roots.forEach((file, type) -> text.append(text.length() == 0 ? "" : "\n").append(type).append('|')
            .append(file.getPath()));
        PropertiesComponent.getInstance(project).setValue(ROOTS_KEY, text.toString());
    }

    private static void findTestRoots(File dir, Map<File, JavaSourceRootType> roots) {
        File[] children = dir.listFiles(File::isDirectory);
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File child : children) {
            String childName = child.getName();
            if (childName.startsWith(".") || childName.equals("__pycache__") || childName.equals("node_modules")
                || childName.equals("site-packages") || childName.equals("venv")) {
                continue;
            }
            if (childName.equals("tests")) {
                roots.put(child, JavaSourceRootType.TEST_SOURCE);
            } else if (childName.equals("test") && dir.getName().equals("src")) {
                File[] languageDirs = child.listFiles(File::isDirectory);
                if (languageDirs == null || languageDirs.length == 0) {
                    roots.put(child, JavaSourceRootType.TEST_SOURCE);
                } else {
                    // src/test/resources holds test resources, not test sources
                    java.util.Arrays.stream(languageDirs).sorted()
                        .filter(languageDir -> !languageDir.getName().equals("resources"))
                        .forEach(languageDir -> roots.put(languageDir, JavaSourceRootType.TEST_SOURCE));
                }
            } else {
                findTestRoots(child, roots);
            }
        }
    }

    @Override
    public String toString() {
        return "Module " + name;
    }
}

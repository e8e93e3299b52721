// Stand-in for PyCharm's PyElementGeneratorImpl: parses the text in a file of its own and gives its first element of the asked class.
package com.jetbrains.python.psi.impl;

import com.intellij.openapi.project.Project;
import com.jetbrains.python.psi.LanguageLevel;
import com.jetbrains.python.psi.PyElementGenerator;

import java.util.List;

public class PyElementGeneratorImpl extends PyElementGenerator {
    private final Project project;

    public PyElementGeneratorImpl(Project project) {
        this.project = project;
    }

    @Override
    public <T> T createFromText(LanguageLevel languageLevel, Class<T> aClass, String text) {
        PyFileImpl file = new PyFileImpl(project, "dummy.py", text);
        List<T> found = file.descendants(aClass);
        if (found.isEmpty()) {
            String error = file.getParseError();
            throw new IllegalArgumentException("no " + aClass.getSimpleName() + " in \"" + text + "\""
                + (error == null ? "" : ": " + error));
        }
        return found.get(0);
    }
}

// Stand-in for PyCharm's PyElementGenerator: makes Python elements from code text.
package com.jetbrains.python.psi;

import com.intellij.openapi.project.Project;
import com.jetbrains.python.psi.impl.PyElementGeneratorImpl;

public abstract class PyElementGenerator {
    public static PyElementGenerator getInstance(Project project) {
        return new PyElementGeneratorImpl(project);
    }

    public abstract <T> T createFromText(LanguageLevel languageLevel, Class<T> aClass, String text);
}

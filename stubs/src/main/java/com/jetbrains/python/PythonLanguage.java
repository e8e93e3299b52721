// Stand-in for PyCharm's PythonLanguage: the Python language.
package com.jetbrains.python;

import com.intellij.lang.Language;

public class PythonLanguage extends Language {
    public static final PythonLanguage INSTANCE = new PythonLanguage();

    private PythonLanguage() {
        super("Python");
    }

    public static PythonLanguage getInstance() {
        return INSTANCE;
    }
}
